package com.landevo.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.SplashActivity;
import com.landevo.AppTest;
import com.landevo.MyApplication;
import com.landevo.Utils.SP;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The start and login tests: the server stand-in (AppTest) and a few small helpers. */
public abstract class Screens extends AppTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Taps a view; ButterKnife's listener re-arms through the main looper. */
    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The next activity the app started that no test has looked at yet, checked against the class. */
    static Intent started(Class<? extends Activity> type) {
        // getNextStartedActivity takes the intent off the queue, so each start is checked once and
        // in order.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Whether the app has started an activity that no test has looked at yet. */
    static boolean anyStarted() {
        // peekNextStartedActivity leaves the queue as it is, so a later open() still finds the
        // intent.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** Starts the activity the app started, as the system would. */
    static <T extends Activity> T open(Class<T> type) {
        // Built from the started intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** A logged-in start: the launcher (SplashActivity) checks first use and opens MainActivity. */
    public static MainActivity startLoggedIn() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(Screens::anyStarted);
        return open(MainActivity.class);
    }

    /** The one fragment of the manager that is on screen. */
    static Fragment shown(FragmentManager manager) {
        // More than one visible fragment fails the test, so a tab switch that leaves the old
        // fragment shown is caught.
        Fragment found = null;
        for (Fragment f : manager.getFragments()) {
            if (f.isVisible()) {
                assertNull("two fragments on screen", found);
                found = f;
            }
        }
        assertNotNull("no fragment on screen", found);
        return found;
    }

    /** Sends a GET straight to the server stand-in (for a test's own setup) and returns the reply. */
    static JsonObject get(String path, String... keyValues) throws Exception {
        StringBuilder url = new StringBuilder(MyApplication.IP + path);
        // keyValues alternates key and value. With an odd count the last key has no value and [i +
        // 1] throws.
        for (int i = 0; i < keyValues.length; i += 2) {
            // Only values are URL-encoded. For example, ("uid", "7") gives ?uid=7, and a second
            // pair adds &key=value.
            url.append(i == 0 ? '?' : '&').append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
        // Any status but 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token. An empty body
            // throws NoSuchElementException.
            return new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** Logs the tester number in through the server and stores the user as the app does. */
    static String logIn() throws Exception {
        // The tester number logs in without a code.
        String uid = get("/appuser/teleLogin", "telephone", "18812345678")
                .getAsJsonObject("object").get("uid").getAsString();
        // The uid goes under "landevo" and the login flag under "login", so the next start is a
        // logged-in one.
        SP.putN(app(), "landevo", uid);
        SP.putN(app(), "login", true);
        return uid;
    }
}

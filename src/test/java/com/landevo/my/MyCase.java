package com.landevo.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landevo.Activity.MainActivity;
import com.landevo.AppTest;
import com.landevo.R;
import com.landevo.Utils.SP;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/** What the My-tab tests share: users made through the server, the home screen, taps. */
abstract class MyCase extends AppTest {

    /** A GET to the server stand-in through the app's HttpUtils; the reply's object, or null on an error status. */
    static JsonObject get(String path, String... params) throws Exception {
        // Goes through the app's HttpUtils to server.baseUrl(), not by a raw connection.
        HttpUtils request = HttpUtils.with(RuntimeEnvironment.getApplication()).get().url(server.baseUrl() + path);
        for (int i = 0; i < params.length; i += 2) {
            // params alternates key and value, and an odd count throws at the last key.
            request.addParam(params[i], params[i + 1]);
        }
        AtomicReference<String> reply = new AtomicReference<>();
        request.execute(new ICallback() {
            @Override
            public void Error(Exception e) {
                // An error reply becomes {}. Callers asking for "object" then get null, not an
                // exception.
                reply.set("{}");
            }

            @Override
            public void Success(String result) {
                reply.set(result);
            }
        });
        // Blocks until either callback has set the reply.
        waitFor(() -> reply.get() != null);
        return new JsonParser().parse(reply.get()).getAsJsonObject();
    }

    static JsonObject user(String uid) throws Exception {
        return get("/appuser/findbyuid", "uid", uid).getAsJsonObject("object");
    }

    /** Logs in the tester number (no code needed) and stores the login as the app does; the uid. */
    static String login() throws Exception {
        return store(get("/appuser/teleLogin", "telephone", "18812345678").getAsJsonObject("object"));
    }

    /** Logs in another number with the code the server sends it; the uid. */
    static String login(String phone) throws Exception {
        get("/appuser/getcode", "telephone", phone, "type", "0");
        return store(get("/appuser/teleLogin", "telephone", phone, "code", server.codeFor(phone))
                .getAsJsonObject("object"));
    }

    /** Stores a login as the app does, over a cleared profile of whoever was logged in before. */
    static String store(JsonObject user) {
        String uid = user.get("uid").getAsString();
        // Clearing first keeps the previous user's stored profile from leaking into this login.
        SP.clear(RuntimeEnvironment.getApplication());
        SP.putN(RuntimeEnvironment.getApplication(), "landevo", uid);
        SP.putN(RuntimeEnvironment.getApplication(), "login", true);
        return uid;
    }

    /** The home screen on the My tab. */
    static MainActivity openMy() {
        Bundle date = new Bundle();
        // MainActivity is started directly with three true flags under "booleans" in the "date"
        // bundle, so the splash never runs.
        date.putSerializable("booleans", new ArrayList<>(Arrays.asList(true, true, true)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("date", date);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        click(main.findViewById(R.id.rb_my));
        return main;
    }

    /** A tap half a second after the last, so the app's double-tap guard lets it through. */
    static void click(View view) {
        // 600 ms clears the half-second guard with room to spare.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds type from the next intent that from started, without checking that the intent names
     * type.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

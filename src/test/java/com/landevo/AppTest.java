package com.landevo;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landevo.Utils.WindowUtils;
import com.landevo.frameworklibrary.Http.OkHttpEngine;
import com.landevo.frameworklibrary.Utils.AppManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.OkHttpClient;

import server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in: the stand-in starts first, and
 * MyApplication reads its address from the landevo.ip property.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        // Set before any test runs, since the application that reads landevo.ip is created for
        // each test after this point.
        System.setProperty("landevo.ip", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so a later class without this setup cannot pick up an address that is no longer
        // served.
        System.clearProperty("landevo.ip");
    }

    /**
     * Each test starts as a fresh process would: no screens left from an earlier test, and the
     * click guards' static state as new (tests share one class loader).
     */
    @Before
    public void freshProcess() throws Exception {
        // AppManager is static, so activities from the previous test would otherwise still sit on
        // its stack.
        AppManager.getInstance().finishAllActivity();
        // A click whose re-enable never ran would leave this false and make the next test's first
        // click do nothing.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        // Half of Long.MIN_VALUE makes the current time minus it very large without overflowing.
        // With a time near 1.7e12, the difference is about 4.6e18, below Long.MAX_VALUE (about
        // 9.2e18). Subtracting Long.MIN_VALUE itself would wrap around to a negative number.
        setStatic(WindowUtils.class, "sLastClickTime", Long.MIN_VALUE / 2);
    }

    /**
     * The replies to a test's last requests are handled within that test, not by the next test's
     * looper after its screens are gone.
     */
    @After
    public void handleLastReplies() throws Exception {
        // The engine's client is private and static; it is null until the first request.
        Field field = OkHttpEngine.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);
        if (client == null) {
            return;
        }
        // Idling can hand a reply to code that sends a new request, so the wait repeats until
        // nothing is running after an idle.
        do {
            waitFor(() -> client.dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (client.dispatcher().runningCallsCount() > 0);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds: replies arrive on OkHttp's thread. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall-clock time, because the replies come from real threads.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idles before each check, so replies posted to the main looper run before the
            // condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // Throws an AssertionError; nothing after it runs.
        fail("timed out");
    }

    /** Lays the view out on a 1080 px wide screen, as a device would before drawing it. */
    protected static void layout(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        // Up to 5000 px high, so only rows that fit within 5000 px get views; rows below that have
        // no holder.
        int h = View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST);
        view.measure(w, h);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /** The row view at an adapter position, after laying the list out on a phone-sized screen. */
    protected static View row(RecyclerView list, int position) {
        layout(list);
        // Null for a position whose row is not laid out, whether it is below 5000 px or beyond the
        // item count.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    /** Every text shown under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped along with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // A RecyclerView is laid out first so its row views exist before they are walked.
            if (view instanceof RecyclerView) {
                layout(view);
            }
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** A request straight to the server stand-in; key/value pairs go in the query or the form. */
    public static JsonObject call(String method, String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        // kv must hold whole key/value pairs; an odd count throws on kv[i + 1]. Keys are sent
        // unencoded.
        for (int i = 0; i < kv.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(kv[i]).append('=')
                    .append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        boolean post = method.equals("POST");
        // Only POST carries the pairs in the body; every other method puts them in the query.
        URL url = new URL(server.baseUrl() + path + (post || form.length() == 0 ? "" : "?" + form));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod(method);
        if (post) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200 fails the test, naming the path and the status.
        if (c.getResponseCode() != 200) {
            throw new AssertionError(path + " answered " + c.getResponseCode());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) != -1; ) {
                body.write(chunk, 0, n);
            }
        }
        // The reply must be a JSON object; an array or plain text throws here.
        return new JsonParser().parse(body.toString("UTF-8")).getAsJsonObject();
    }
}

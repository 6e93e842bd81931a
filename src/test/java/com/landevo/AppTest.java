package com.landevo;

import android.os.Looper;

import com.landevo.Utils.WindowUtils;
import com.landevo.frameworklibrary.Utils.AppManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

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
        System.setProperty("landevo.ip", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("landevo.ip");
    }

    /**
     * Each test starts as a fresh process would: no screens left from an earlier test, and no
     * earlier tap in WindowUtils' static fast-click guard (the fake clock starts over, so a stale
     * time could swallow a test's first taps).
     */
    @Before
    public void closeEarlierScreens() throws Exception {
        AppManager.getInstance().finishAllActivity();
        Field lastTap = WindowUtils.class.getDeclaredField("sLastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, -500);
    }

    /** Runs the main looper until the condition holds: replies arrive on OkHttp's thread. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}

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

import butterknife.internal.DebouncingOnClickListener;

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
     * Each test starts as a fresh process would: no screens left from an earlier test, and the
     * click guards' static state as new (tests share one class loader).
     */
    @Before
    public void freshProcess() throws Exception {
        AppManager.getInstance().finishAllActivity();
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        setStatic(WindowUtils.class, "sLastClickTime", Long.MIN_VALUE / 2);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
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

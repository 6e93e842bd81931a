/*
 * Checks a cold start: SplashActivity, once set up, has already started LoginActivity, and the
 * login screen can be built from that very intent.
 */
package com.landevo;

import android.content.Intent;

import com.landevo.Activity.Login.LoginActivity;
import com.landevo.Activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void coldStartShowsTheLoginScreen() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Only a start recorded during setup is seen here; with none, next is null and the test
        // fails.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, next).setup();
    }
}

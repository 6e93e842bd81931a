/*
 * Walks the My tab's settings, contact and logout flows on the tester login. The first test saves
 * a profile, then checks several things in turn: the contact screen copies and dials the same
 * number; settings opens the counts screen with type -1; cancelling logout keeps the login flag;
 * and confirming it clears preferences and sends both settings and a fresh splash to login. A new
 * number then shows the default head, so the earlier profile does not carry over. The second test
 * checks that calling without the permission asks for it and starts no dial.
 */
package com.landevo.my;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.landevo.Activity.Funnel.BusinessCountActivity;
import com.landevo.Activity.Login.LoginActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.My.ContactUsActivity;
import com.landevo.Activity.My.MyMessageActivity;
import com.landevo.Activity.My.SettingActivity;
import com.landevo.Activity.SplashActivity;
import com.landevo.R;
import com.landevo.Utils.SP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, logging out, and contacting us. */
public class SettingsTest extends MyCase {

    @Test
    public void settingsThenContactThenLogout() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        login();
        MyMessageActivity profile = ProfileTest.openProfile();
        // A head is picked and the profile saved, and its screen must finish before the home
        // screen is built.
        ProfileTest.pickHead(profile, 8);
        click(profile.findViewById(R.id.tv_title_right));
        waitFor(profile::isFinishing);
        MainActivity main = openMy();
        // user_phone is filled in asynchronously, so it is awaited before the contact screen is
        // used.
        waitFor(() -> "18812345678".equals(SP.get(app, "user_phone", "")));

        click(main.findViewById(R.id.rl_phone));
        ContactUsActivity contact = next(main, ContactUsActivity.class);
        click(contact.findViewById(R.id.bt_us_wechat));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000000", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText());
        // Granting the permission before the tap lets the dial intent start directly. The case
        // without it is covered by the second test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(contact.findViewById(R.id.bt_us_call));
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000000", dial.getDataString());

        click(main.findViewById(R.id.rl_setting));
        SettingActivity settings = next(main, SettingActivity.class);
        assertEquals("销客笔记 v1.0", ProfileTest.text(settings, R.id.tv_setting_name));
        click(settings.findViewById(R.id.rl_setting_user));
        BusinessCountActivity counts = next(settings, BusinessCountActivity.class);
        assertEquals("-1", counts.getIntent().getBundleExtra("date").getString("type"));

        click(settings.findViewById(R.id.bt_my_logout));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling the confirm dialog must leave the login flag set.
        click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue((Boolean) SP.getN(app, "login", false));
        click(settings.findViewById(R.id.bt_my_logout));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming finishes the home screen, starts login from the settings screen, and empties
        // the stored phone along with the login flag.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse((Boolean) SP.getN(app, "login", false));
        assertEquals("", SP.get(app, "user_phone", ""));

        // A splash built after logout also routes to login, now that the login flag is false.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        login("13700000002");
        // The head of a newly logged-in number is the default icon, not the one picked before
        // logout.
        assertEquals(R.mipmap.icon_default_head, shadowOf(((ImageView) openMy().findViewById(R.id.cv_my_head))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void callingWithoutLeaveAsksForItFirst() throws Exception {
        login();
        MainActivity main = openMy();
        click(main.findViewById(R.id.rl_phone));
        ContactUsActivity contact = next(main, ContactUsActivity.class);
        click(contact.findViewById(R.id.bt_us_call));
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(contact).getLastRequestedPermission().requestedPermissions[0]);
        // Drains every started activity and checks that none is a dial, since the call has to wait
        // for the permission result.
        for (Intent started; (started = shadowOf(contact).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_DIAL.equals(started.getAction()));
        }
    }
}

/*
 * Each startLoggedIn builds a fresh SplashActivity and MainActivity. Adding records on the server
 * between starts therefore checks which tab the app opens at each stage: customers only, then
 * opportunities, then tasks. The second test follows an opened push: it starts the splash screen,
 * which opens MainActivity and then the dialog with the alert. A push without a task id must start
 * nothing.
 */
package com.landevo.login;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landevo.Activity.JPushDialogActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.SplashActivity;
import com.landevo.Fragment.CRM.BusinessFragment;
import com.landevo.Fragment.CRM.FunnelFragment;
import com.landevo.Fragment.CRMFragment;
import com.landevo.Fragment.Plan.PlanFragment;
import com.landevo.R;
import com.landevo.Utils.SP;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The first-use flags pick the first tab; the user level is synced; a push can start the app. */
public class StartBranchesTest extends Screens {

    /**
     * shown asserts exactly one visible fragment at each level, so a second visible tab fails
     * here.
     */
    private static Object firstCrmTab(MainActivity main) {
        CRMFragment crm = (CRMFragment) shown(main.getSupportFragmentManager());
        return shown(crm.getChildFragmentManager());
    }

    @Test
    public void theUsersRecordsPickTheFirstTab() throws Exception {
        String uid = logIn();
        get("/operate/addUser", "telephone", "18812345678");
        String cid = get("/customer/add", "customer", "{\"uid\":" + uid + ",\"cname\":\"华东电力\"}")
                .getAsJsonObject("object").get("cid").getAsString();
        // Customers but no opportunities: the CRM tab on its opportunity list.
        MainActivity main = startLoggedIn();
        assertTrue(firstCrmTab(main) instanceof BusinessFragment);
        // The user level is set after start; the test waits for SP "user_level" to read true.
        waitFor(() -> (boolean) SP.get(app(), "user_level", false));

        get("/oppo/add", "oppoform", "{\"opportunity\":{\"uid\":" + uid + ",\"cid\":" + cid + ",\"oname\":\"配电改造\"}}");
        // Customers and opportunities but no tasks yet: the plan tab.
        main = startLoggedIn();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_plan)).isChecked());
        assertTrue(shown(main.getSupportFragmentManager()) instanceof PlanFragment);

        get("/task/create", "json", "{\"task\":{\"uid\":" + uid + ",\"tname\":\"拜访\",\"process\":\"3\"}}");
        // With a task as well, the CRM tab opens on the funnel.
        assertTrue(firstCrmTab(startLoggedIn()) instanceof FunnelFragment);
    }

    @Test
    public void anOpenedPushStartsTheAppThroughTheSplash() throws Exception {
        logIn();
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.setPackage(app().getPackageName());
        opened.putExtra(JPushInterface.EXTRA_ALERT, "明天 9:00 周会");
        opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"tid\":\"7\"}");
        app().sendBroadcast(opened);
        waitFor(Screens::anyStarted);
        // The splash screen is built from the very intent the push started, as the system would
        // do.
        Robolectric.buildActivity(SplashActivity.class, started(SplashActivity.class)).setup();
        waitFor(Screens::anyStarted);
        open(MainActivity.class);
        // open checks classes in start order, MainActivity first and then the dialog, and takes
        // both off the queue.
        JPushDialogActivity dialog = open(JPushDialogActivity.class);
        assertEquals("明天 9:00 周会", ((TextView) dialog.findViewById(R.id.tv_jpush_msg)).getText().toString());

        // A push without a task id opens nothing.
        Intent received = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        received.setPackage(app().getPackageName());
        received.putExtra(JPushInterface.EXTRA_EXTRA, "{}");
        app().sendBroadcast(received);
        waitFor(() -> true);
        // The queue is empty before this broadcast, so anything started now would have come from
        // the push without a task id.
        assertFalse(anyStarted());
    }
}

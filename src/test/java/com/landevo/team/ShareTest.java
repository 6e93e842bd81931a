/*
 * Robolectric tests of the app's team sharing flow, in which a worker picks customers, then
 * opportunities, then tasks on a chain of list screens and finally picks a leader to sync them to.
 * Each test reads back what the leader receives through the same HTTP endpoints the app uses. The
 * @Before method gives every test a fresh leader and worker, links them with a follow, and signs
 * the worker in on the device. Screens are never launched by real navigation: next takes the
 * intent the previous click started and builds that activity from it, so each next call must
 * follow the click that opens its screen.
 */
package com.landevo.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.landevo.Activity.My.FollowAndByActivity;
import com.landevo.Activity.My.Share.ByFollowListActivity;
import com.landevo.Activity.My.Share.OwnBusinessListActivity;
import com.landevo.Activity.My.Share.OwnCustomerListActivity;
import com.landevo.Activity.My.Share.ShareBusinessListActivity;
import com.landevo.Activity.My.Share.ShareCustomerListActivity;
import com.landevo.Activity.My.Share.TaskListActivity;
import com.landevo.Activity.ShareDialogActivity;
import com.landevo.AppTest;
import com.landevo.R;
import com.landevo.frameworklibrary.Utils.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTest {
    /**
     * Static because JUnit makes a new instance for each test. Each pre-increment gives a new
     * suffix, e.g. "1360000000" + 1 = "13600000001", so no two users created in one run share a
     * phone.
     */
    private static int people;
    private Team team;
    private String leader;
    private String worker;

    @Before
    public void team() throws Exception {
        // Finishes screens a previous test left open, so one test's activities do not linger into
        // the next.
        AppManager.getInstance().finishAllActivity();
        // server is inherited from AppTest and seeded through the helper.
        team = new Team(server);
        leader = team.user("1360000000" + ++people, "Li");
        worker = team.user("1360000000" + ++people, "Wang");
        // Makes the leader the worker's leader. The pick screens therefore list exactly one
        // person, which is why they wait for a single row.
        team.follow(leader, worker);
        // Only the worker is signed in on the device; the leader is reached only through direct
        // calls in the assertions.
        Team.signIn(worker);
    }

    /** Waits for the screen the app starts next and brings it up. */
    private static <T extends Activity> T next(Class<T> screen) throws Exception {
        // peek leaves the recorded start in the queue; the get on the next line consumes it, so a
        // later next call sees only starts that came after this one.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails when the last click opened some other screen than the one the test expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the app's own intent, so its extras reach the screen; setup runs the create,
        // start and resume steps.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static RecyclerView rows(Activity screen, int count) throws Exception {
        return rows(screen, R.id.rv_share, count);
    }

    private static RecyclerView rows(Activity screen, int id, int count) throws Exception {
        RecyclerView list = screen.findViewById(id);
        // The adapter fills asynchronously, so this polls until it holds exactly count rows, not
        // merely at least that many.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        // Team.row lays the list out first, so the view holder at that position exists.
        return ((TextView) Team.row(list, position).findViewById(id)).getText().toString();
    }

    private static void toast(String text) throws Exception {
        // Only the most recent toast is compared.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks the leader and syncs. */
    private static void syncToTheLeader() throws Exception {
        // The only leader is row 0; ticking its box and confirming sends the sync.
        ByFollowListActivity pick = next(ByFollowListActivity.class);
        Team.click(Team.row(rows(pick, 1), 0).findViewById(R.id.cb_share_select));
        Team.click(pick, R.id.tv_title_right);
        toast("同步成功");
    }

    private JsonObject first(String path, String key, String id) throws Exception {
        // Takes element 0 of the reply's "data" array, so the reply must hold at least one entry.
        return team.call("GET", path, key, id).getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /** The team screen's sync tool shares a customer, its opportunity and its task. */
    @Test
    public void shareCustomerOpportunityAndTaskToTheLeader() throws Exception {
        // The customer, an opportunity at 30% and a task linked to the customer are seeded as the
        // worker through the API.
        String cid = team.customer(worker, "Acme");
        team.oppo(worker, cid, "Pumps", 30, "50");
        String tid = team.task(worker, "Visit Acme", cid);

        // Opened with an empty Bundle under "date", the same way the other directly built screens
        // in these tests are opened.
        FollowAndByActivity teamScreen = Robolectric.buildActivity(FollowAndByActivity.class,
                new Intent().putExtra("date", new Bundle())).setup().get();
        RecyclerView leaders = teamScreen.findViewById(R.id.rv_by_follow);
        // One row alone is not enough: the row must also lack tv_no_msg, which marks the empty
        // placeholder, so the follow has really loaded.
        waitFor(() -> leaders.getAdapter().getItemCount() == 1 && Team.row(leaders, 0).findViewById(R.id.tv_no_msg) == null);
        Team.click(teamScreen, R.id.iv_follow_tool);
        // The second tool in the dialog opens the worker's own customer list.
        Team.click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_tool2));

        OwnCustomerListActivity customers = next(OwnCustomerListActivity.class);
        assertEquals("Acme", text(rows(customers, 1), 0, R.id.tv_share_name));
        // The first tap on select-all leaves nothing picked, so confirming only shows the toast
        // and the screen stays put. The second tap picks everything again before the real confirm.
        Team.click(customers, R.id.cb_share_all);
        Team.click(customers, R.id.tv_title_right);
        toast("请选择客户");
        Team.click(customers, R.id.cb_share_all);
        Team.click(customers, R.id.tv_title_right);

        OwnBusinessListActivity oppos = next(OwnBusinessListActivity.class);
        // Rows read "(rate%) name", so rate 30 and "Pumps" give "(30%) Pumps".
        assertEquals("(30%) Pumps", text(rows(oppos, 1), 0, R.id.tv_share_name));
        // Confirmed without ticking anything; the assertion at the end shows the opportunity still
        // reaches the leader.
        Team.click(oppos, R.id.tv_title_right);

        TaskListActivity tasks = next(TaskListActivity.class);
        RecyclerView taskRows = rows(tasks, 1);
        assertEquals("Visit Acme", text(taskRows, 0, R.id.tv_share_name));
        // Unlike the opportunity, the task has to be ticked by hand.
        Team.click(Team.row(taskRows, 0).findViewById(R.id.cb_share_select));
        Team.click(tasks, R.id.tv_title_right);
        ByFollowListActivity pick = next(ByFollowListActivity.class);
        RecyclerView chosen = rows(pick, 1);
        // Confirming before a leader is ticked is refused with a toast, and the same screen stays
        // open for the real pick.
        Team.click(pick, R.id.tv_title_right);
        toast("请选择需要同步的人");
        Team.click(Team.row(chosen, 0).findViewById(R.id.cb_share_select));
        Team.click(pick, R.id.tv_title_right);
        toast("同步成功");

        // The leader's view names the sharer in count.unickname ("Wang") and lists the customer
        // under data.
        JsonObject shared = first("/concern/getsharecustomer", "uid", leader);
        assertEquals("Wang", shared.getAsJsonObject("count").get("unickname").getAsString());
        assertEquals(cid, shared.getAsJsonArray("data").get(0).getAsJsonObject().get("cid").getAsString());
        assertEquals("Pumps", first("/concern/getworkerlist", "leaderid", leader)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("oname").getAsString());
        assertEquals(tid, first("/task/getShareTask", "uid", leader).get("tid").getAsString());
    }

    /** The worker reworks an opportunity for the leaders; the leader sees the reworked copy. */
    @Test
    public void reworkAnOpportunityBeforeSharingIt() throws Exception {
        String cid = team.customer(worker, "Acme");
        team.oppo(worker, cid, "Pumps", 30, "50");
        // Starts straight at the customer list, skipping the team screen and its tool dialog.
        OwnCustomerListActivity customers = Robolectric.buildActivity(OwnCustomerListActivity.class,
                new Intent().putExtra("date", new Bundle())).setup().get();
        rows(customers, 1);
        // Confirming the customers, all picked by default, moves on to their opportunities.
        Team.click(customers, R.id.tv_title_right);
        OwnBusinessListActivity oppos = next(OwnBusinessListActivity.class);
        RecyclerView list = rows(oppos, 1);

        Team.click(Team.row(list, 0).findViewById(R.id.iv_share_edit));
        ShareDialogActivity dialog = next(ShareDialogActivity.class);
        ((EditText) dialog.findViewById(R.id.et_share_dialog_name)).setText("Pumps, phase 2");
        ((EditText) dialog.findViewById(R.id.et_share_dialog_rate)).setText("150");
        // A rate of 150 lies outside 0–100, so the dialog shows a toast and stays open until 60 is
        // entered.
        Team.click(dialog, R.id.tv_share_dialog_sure);
        toast("成单几率请输入0-100之间的数字");
        ((EditText) dialog.findViewById(R.id.et_share_dialog_rate)).setText("60");
        Team.click(dialog, R.id.tv_share_dialog_sure);
        waitFor(dialog::isFinishing);
        // Robolectric does not deliver activity results on its own, so the dialog's result intent
        // is handed to the list screen here.
        shadowOf(oppos).receiveResult(dialog.getIntent(), Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        assertEquals("(60%) Pumps, phase 2", text(list, 0, R.id.tv_share_name));
        // The edit is stored as a manuscript copy for sharing; the worker's own opportunity keeps
        // its name "Pumps", as the next line checks.
        assertEquals("Pumps, phase 2", first("/share/getmanuscripts", "uid", worker).get("oname").getAsString());
        assertEquals("Pumps", first("/oppo/mylist", "uid", worker).getAsJsonObject("opportunity").get("oname").getAsString());

        Team.click(oppos, R.id.tv_title_right);
        // syncToTheLeader requires the leader pick to be the next screen started.
        syncToTheLeader();
        JsonObject seen = first("/concern/getworkerlist", "leaderid", leader);
        assertEquals("Pumps, phase 2", seen.getAsJsonArray("data").get(0).getAsJsonObject().get("oname").getAsString());
        // The leader receives the reworked copy: name "Pumps, phase 2" and rate 60 rather than 30.
        assertEquals(60, seen.getAsJsonArray("data").get(0).getAsJsonObject().get("rate").getAsInt());
    }

    /** Branch: a middle leader passes on, reworked, what its own worker shared to it (Wang relays Sun's). */
    @Test
    public void relayAWorkersShareToOnesOwnLeader() throws Exception {
        // Sun follows Wang, so Wang is leader to Sun and worker to Li, a middle link in the chain.
        String sub = team.user("1360000000" + ++people, "Sun");
        team.follow(worker, sub);
        String cid = team.customer(sub, "Acme");
        String oid = team.oppo(sub, cid, "Pumps", 30, "50");
        // Sun's share is posted straight to the endpoint: leaderList names Wang, with Sun's
        // customer and opportunity by id.
        team.call("POST", "/share/sharetoleaders", "uid", sub, "shareJson", "{\"leaderList\":[\"" + worker
                + "\"],\"customer\":[{\"cid\":\"" + cid + "\"}],\"opportunitylist\":[{\"oid\":\"" + oid + "\"}]}");

        OwnCustomerListActivity own = Robolectric.buildActivity(OwnCustomerListActivity.class,
                new Intent().putExtra("date", new Bundle())).setup().get();
        // Wang has no customers of his own; confirming leads on to the customers shared with him.
        Team.click(own, R.id.tv_title_right);
        ShareCustomerListActivity customers = next(ShareCustomerListActivity.class);
        // Two rows: row 0 heads the group with the sharer's name and a select-all box, and row 1
        // is Sun's customer.
        RecyclerView rows = rows(customers, R.id.rv_share_customer, 2);
        assertEquals("Sun", text(rows, 0, R.id.tv_share_all));
        Team.click(Team.row(rows, 0).findViewById(R.id.cb_share_all));
        Team.click(customers, R.id.tv_title_right);

        ShareBusinessListActivity oppos = next(ShareBusinessListActivity.class);
        RecyclerView list = rows(oppos, R.id.rv_share_bu, 2);
        assertEquals("(30%) Pumps", text(list, 1, R.id.tv_share_name));
        Team.click(Team.row(list, 1).findViewById(R.id.iv_share_edit));
        ShareDialogActivity dialog = next(ShareDialogActivity.class);
        ((EditText) dialog.findViewById(R.id.et_share_dialog_rate)).setText("70");
        Team.click(dialog, R.id.tv_share_dialog_sure);
        waitFor(dialog::isFinishing);
        shadowOf(oppos).receiveResult(dialog.getIntent(), Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        assertEquals("(70%) Pumps", text(list, 1, R.id.tv_share_name));
        // The group is ticked only after the edit, through its header row.
        Team.click(Team.row(list, 0).findViewById(R.id.cb_share_all));
        Team.click(oppos, R.id.tv_title_right);
        // The task list is confirmed with nothing ticked.
        Team.click(next(TaskListActivity.class), R.id.tv_title_right);
        syncToTheLeader();

        JsonObject shared = first("/concern/getsharecustomer", "uid", leader);
        assertEquals("Wang", shared.getAsJsonObject("count").get("unickname").getAsString());
        assertEquals(cid, shared.getAsJsonArray("data").get(0).getAsJsonObject().get("cid").getAsString());
        JsonObject relayed = first("/concern/getworkerlist", "leaderid", leader).getAsJsonArray("data").get(0).getAsJsonObject();
        // The relayed opportunity keeps Sun's oid but carries Wang's reworked rate of 70, not the
        // original 30.
        assertEquals(oid, relayed.get("oid").getAsString());
        assertEquals(70, relayed.get("rate").getAsInt());
    }
}

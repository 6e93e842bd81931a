/*
 * Exercises follow links between a leader and a worker. It covers joining through a custom-scheme
 * invitation link, leaving again, and a leader dropping a worker, which also removes the customer
 * the worker shared from the leader's CRM. Users, follows and shares are set up on the server
 * through Team. Team.signIn switches the acting user before each screen is built, and outcomes are
 * checked both in the on-screen lists and through /concern endpoints. open() resolves the link
 * through the package manager first, so the manifest routing is checked before the activity is
 * built.
 */
package com.landevo.team;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landevo.Activity.MainActivity;
import com.landevo.Activity.My.ByFollowActivity;
import com.landevo.Activity.My.FollowActivity;
import com.landevo.Activity.My.FollowAndByActivity;
import com.landevo.AppTest;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class FollowTest extends AppTest {

    private static FollowAndByActivity open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        // The link must resolve to FollowAndByActivity, which tests the manifest's scheme routing
        // rather than just naming the class.
        assertEquals(FollowAndByActivity.class.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(FollowAndByActivity.class, view).setup().get();
    }

    /** A worker joins a leader's team from the invitation link, then leaves it again. */
    @Test
    public void joinTeamByInvitationThenLeaveIt() throws Exception {
        Team team = new Team(server);
        String leader = team.user("13700000001", "Li");
        String worker = team.user("13700000002", "Wang");
        Team.signIn(worker);

        open("jjxk://share_uid=" + worker + "=share_name=Wang");
        // A link carrying the signed-in user's own uid shows no dialog.
        assertNull("one's own invitation asks nothing", ShadowDialog.getLatestDialog());

        FollowAndByActivity screen = open("jjxk://share_uid=" + leader + "=share_name=Li");
        // Accepting the join dialog is what creates the follow on the server.
        Team.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        RecyclerView leaders = screen.findViewById(R.id.rv_by_follow);
        // name() gives "" until the name view exists, so the wait polls instead of failing on a
        // half-built row.
        waitFor(() -> leaders.getAdapter().getItemCount() == 1 && name(leaders).equals("Li"));
        assertEquals(1, team.call("GET", "/concern/getworkers", "leaderid", leader).getAsJsonArray("data").size());

        unfollowFirst(leaders);
        // After leaving, the server lists no leaders, yet the list still has one row: an
        // empty-state row holding tv_no_msg.
        waitFor(() -> team.call("GET", "/concern/getleaders", "workerid", worker).getAsJsonArray("data").size() == 0
                && leaders.getAdapter().getItemCount() == 1
                && Team.row(leaders, 0).findViewById(R.id.tv_no_msg) != null);
    }

    private static String name(RecyclerView list) {
        TextView name = Team.row(list, 0).findViewById(R.id.tv_follow_name);
        return name == null ? "" : name.getText().toString();
    }

    private static void unfollowFirst(RecyclerView list) {
        Team.row(list, 0).performLongClick();
        // Long-press menu item 0 removes the follow, and the dialog that follows must be
        // confirmed.
        Team.click(((LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).getChildAt(0));
        Team.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Rule: a leader dropping a worker (My › 关注) ends what the worker shared; a second removal fails. */
    @Test
    public void leaderDropsAWorkerAndItsShares() throws Exception {
        Team team = new Team(server);
        String leader = team.user("13700000003", "Zhou");
        String worker = team.user("13700000004", "Wu");
        // The follow, the customer and the share are created directly on the server, without any
        // screens.
        team.follow(leader, worker);
        String cid = team.customer(worker, "Acme");
        team.call("POST", "/share/sharetoleaders", "uid", worker,
                "shareJson", "{\"leaderList\":[" + leader + "],\"customer\":[{\"cid\":" + cid + "}]}");
        // Both list screens are started with an empty Bundle under the date extra.
        Intent plain = new Intent().putExtra("date", new Bundle());

        Team.signIn(worker);
        RecyclerView leaders = Robolectric.buildActivity(ByFollowActivity.class, plain).setup().get()
                .findViewById(R.id.rv_by_follow);
        waitFor(() -> leaders.getAdapter().getItemCount() == 1 && name(leaders).equals("Zhou"));

        Team.signIn(leader);
        Bundle customersTab = new Bundle();
        // Started with these flags in its date bundle, the main screen lists the shared customer,
        // which the wait below checks.
        customersTab.putSerializable("booleans", new ArrayList<>(Arrays.asList(false, true, true)));
        View crm = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("date", customersTab))
                .setup().get().getWindow().getDecorView();
        waitFor(() -> texts(crm).contains("Acme"));
        FollowActivity follows = Robolectric.buildActivity(FollowActivity.class, plain).setup().get();
        RecyclerView workers = follows.findViewById(R.id.rv_follow);
        waitFor(() -> workers.getAdapter().getItemCount() == 1 && name(workers).equals("Wu"));
        unfollowFirst(workers);
        waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast())
                && Team.row(workers, 0).findViewById(R.id.tv_no_msg) != null);
        // Going back from the follow screen lets the CRM list refresh, so Acme drops out of it.
        Team.click(follows, R.id.iv_title_back);
        waitFor(() -> !texts(crm).contains("Acme"));
        // The server also reports no customers shared with the leader.
        assertEquals(0, team.call("GET", "/concern/getsharecustomer", "uid", leader).getAsJsonArray("data").size());

        // The worker's own screen still shows the old leader row. Removing that link again fails,
        // because the leader has already ended it.
        unfollowFirst(leaders);
        waitFor(() -> "取消关注失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}

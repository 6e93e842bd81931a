package com.landevo.team;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landevo.Activity.My.FollowAndByActivity;
import com.landevo.AppTest;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class FollowTest extends AppTest {

    private static FollowAndByActivity open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(FollowAndByActivity.class.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(FollowAndByActivity.class, view).setup().get();
    }

    /** Job 35: a worker joins a leader's team from the invitation link, then leaves it again. */
    @Test
    public void joinTeamByInvitationThenLeaveIt() throws Exception {
        Team team = new Team(server);
        String leader = team.user("13700000001", "Li");
        String worker = team.user("13700000002", "Wang");
        Team.signIn(worker);

        open("jjxk://share_uid=" + worker + "=share_name=Wang");
        assertNull("one's own invitation asks nothing", ShadowDialog.getLatestDialog());

        FollowAndByActivity screen = open("jjxk://share_uid=" + leader + "=share_name=Li");
        Team.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        RecyclerView leaders = screen.findViewById(R.id.rv_by_follow);
        waitFor(() -> leaders.getAdapter().getItemCount() == 1
                && Team.row(leaders, 0).findViewById(R.id.tv_follow_name) != null
                && ((TextView) Team.row(leaders, 0).findViewById(R.id.tv_follow_name)).getText().toString().equals("Li"));
        assertEquals(1, team.call("GET", "/concern/getworkers", "leaderid", leader).getAsJsonArray("data").size());

        Team.row(leaders, 0).performLongClick();
        LinearLayout menu = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Team.click(menu.getChildAt(0));
        Team.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> team.call("GET", "/concern/getleaders", "workerid", worker).getAsJsonArray("data").size() == 0
                && leaders.getAdapter().getItemCount() == 1
                && Team.row(leaders, 0).findViewById(R.id.tv_no_msg) != null);
    }
}

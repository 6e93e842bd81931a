/*
 * One Robolectric test seeds me with my own records and two subordinates who each share records
 * with me, then drives the sales-meeting tool from dashboard tile 7. Picking a subordinate in the
 * follow list opens six review pages covering that person's shared records. The funnel button
 * instead opens five pages covering everyone. The checks read the opportunity, customer and
 * schedule pages through their fragments.
 */
package com.landevo.dashboard;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.landevo.Activity.Funnel.SalesMeeting.SalesMeetingToolActivity;
import com.landevo.Activity.Funnel.SalesMeeting.ToolSelectActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.My.FollowActivity;
import com.landevo.Fragment.CRM.CustomerFunFragment;
import com.landevo.Fragment.CRM.FunnelFragment;
import com.landevo.Fragment.CRM.OppoFunFragment;
import com.landevo.Fragment.CRM.TaskListFragment;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The sales-meeting tool, reviewing what each subordinate shares. */
public class SalesMeetingTest extends DashCase {

    @Test
    public void reviewEachSubordinatesFunnelsAndSchedules() throws Exception {
        String me = login("13900000041", "老王");
        oppo(me, customer(me, "华东电力"), "变电站改造", "0", "30", 0);
        task(me, "拜访", "客户现场", System.currentTimeMillis());
        String worker = user("13900000042", "小李");
        long evening = System.currentTimeMillis();
        // 小李 shares three records: one customer with no opportunity, one phase "1" opportunity of
        // 40 on a customer that is not shared, and one task whose extra field timequantumbegin is
        // "4".
        share(worker, me, "c" + customer(worker, "西南水务"),
                "o" + oppo(worker, customer(worker, "北方燃气"), "管网监测", "1", "40", 0),
                "t" + task(worker, "陪客户晚宴", "应酬", evening, "timequantumbegin", "4"));
        String other = user("13900000043", "小陈");
        // 小陈 shares only a task, so that subordinate's review page lists exactly one schedule.
        share(other, me, "t" + task(other, "拜访蓝天环保", "拜访", evening));

        MainActivity main = openMain();
        RecyclerView tiles = fragments(main, FunnelFragment.class).get(0).getView().findViewById(R.id.rv_fu);
        waitFor(() -> tiles.getAdapter().getItemCount() == 8);
        tap(row(tiles, 7));
        SalesMeetingToolActivity tool = next(main, SalesMeetingToolActivity.class);

        // The follow-up list names the subordinates; picking one opens the six review pages.
        tap(tool.findViewById(R.id.bt_2));
        FollowActivity follows = next(tool, FollowActivity.class);
        RecyclerView people = follows.findViewById(R.id.rv_follow);
        // Two rows, one per subordinate; row 0 is 小李, as the names checked below show.
        waitFor(() -> people.getAdapter().getItemCount() == 2);
        tap(row(people, 0));
        ToolSelectActivity review = next(follows, ToolSelectActivity.class);
        assertEquals(6, ((ViewPager) review.findViewById(R.id.vp_tool_select)).getAdapter().getCount());

        View oppos = fragments(review, OppoFunFragment.class).get(0).getView();
        View customers = fragments(review, CustomerFunFragment.class).get(0).getView();
        RecyclerView tasks = fragments(review, TaskListFragment.class).get(0).getView().findViewById(R.id.rv_funnel_task);
        // Traced: the shared phase "1" opportunity gives 1个 and 40万, the shared customer without
        // an opportunity gives a need count of 1, and the shared task is the one schedule.
        waitFor(() -> text(oppos, R.id.tv_fu_skill_count).equals("1个")
                && text(customers, R.id.tv_fu_need_count).equals("1个")
                && tasks.getAdapter().getItemCount() == 1);
        assertEquals("小李", text(oppos, R.id.tv_funnel_name));
        assertEquals("0个", text(oppos, R.id.tv_fu_need_count));
        assertEquals("40万", text(oppos, R.id.tv_fu_skill_money));
        View row = row(tasks, 0);
        assertEquals("陪客户晚宴", text(row, R.id.tv_sc_title));
        assertEquals("应酬", text(row, R.id.tv_sc_msg));
        // The expected time text is the begin time formatted by DateUtlis.getStrTime5, followed by
        // the label this assert expects for timequantumbegin "4".
        assertEquals(DateUtlis.getStrTime5(String.valueOf(evening)) + " 晚上", text(row, R.id.tv_sc_time));

        // Each subordinate's schedule page lists only that subordinate's schedules.
        tap(row(people, 1));
        // The follow list is still alive after the first review opens, so its row 1 can still be
        // tapped.
        ToolSelectActivity his = next(follows, ToolSelectActivity.class);
        RecyclerView hisTasks = fragments(his, TaskListFragment.class).get(0).getView().findViewById(R.id.rv_funnel_task);
        waitFor(() -> hisTasks.getAdapter().getItemCount() == 1);
        assertEquals("拜访蓝天环保", text(row(hisTasks, 0), R.id.tv_sc_title));

        // The funnel button reviews everyone: five pages, no schedule list.
        tap(tool.findViewById(R.id.bt_1));
        ToolSelectActivity all = next(tool, ToolSelectActivity.class);
        // The everyone view has five pages and no schedule page.
        assertEquals(5, ((ViewPager) all.findViewById(R.id.vp_tool_select)).getAdapter().getCount());
        View allOppos = fragments(all, OppoFunFragment.class).get(0).getView();
        waitFor(() -> text(allOppos, R.id.tv_fu_skill_count).equals("1个"));
        // Everyone includes my own phase "0" opportunity, so the need count is 1 here, where 小李's
        // page showed 0.
        assertEquals("1个", text(allOppos, R.id.tv_fu_need_count));
    }
}

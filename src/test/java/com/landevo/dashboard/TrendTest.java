/*
 * Drives the dashboard's history trend screens from end to end. It seeds two users, customers,
 * opportunities and tasks through the DashCase helpers, opens the main screen and taps three of
 * the funnel tiles in turn. Each tile starts a trend activity whose fragment at index 1 (of three)
 * holds its series as lists of maps keyed "number" and, for opportunities, "money". The asserts
 * compare the last column, which reflects current data, with earlier columns. A tap on the month
 * switch reloads a series of seven columns.
 */
package com.landevo.dashboard;

import android.support.v7.widget.RecyclerView;

import com.landevo.Activity.Funnel.CustomerHTActivity;
import com.landevo.Activity.Funnel.OppoHTActivity;
import com.landevo.Activity.Funnel.TaskHTActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Fragment.CRM.CustomerHTFragment;
import com.landevo.Fragment.CRM.FunnelFragment;
import com.landevo.Fragment.CRM.OppoHTFragment;
import com.landevo.Fragment.CRM.TaskHTFragment;
import com.landevo.R;

import org.junit.Test;

import java.util.HashMap;
import java.util.LinkedList;

import static org.junit.Assert.assertEquals;

/** The history trends of customers, opportunities and activity, from the dashboard. */
public class TrendTest extends DashCase {

    /**
     * Reads a key from the newest column of a series. It throws NoSuchElementException on an empty
     * list, so callers wait for a size first.
     */
    static String last(LinkedList<HashMap<String, String>> series, String key) {
        return series.getLast().get(key);
    }

    @Test
    public void customerOpportunityAndActivityTrends() throws Exception {
        String me = login("13900000021", "老王");
        String worker = user("13900000022", "小李");
        customer(me, "新识别");
        String cid = customer(me, "有需求");
        // The two opportunity amounts, 30 and 20, add up to the 50 that the money column must
        // show.
        oppo(me, cid, "变电站改造", "0", "30", 0);
        oppo(me, cid, "配网自动化", "0", "20", 0);
        long now = System.currentTimeMillis();
        // 8 days at 86,400,000 ms each is 691,200,000 ms back, more than a week. This home task
        // therefore lands in the first weekly column, and the tasks made now land in the second.
        task(me, "在家写方案", "家", now - 8 * 24 * 3600 * 1000L);
        task(me, "公司例会", "公司", now);
        share(worker, me, "t" + task(worker, "出差", "差旅", now));

        MainActivity main = openMain();
        RecyclerView tiles = fragments(main, FunnelFragment.class).get(0).getView().findViewById(R.id.rv_fu);
        // All eight tiles must be bound before row(tiles, n) can reach rows 2, 3 and 6.
        waitFor(() -> tiles.getAdapter().getItemCount() == 8);

        // Customers by stage: every past snapshot is empty, the last column is now.
        tap(row(tiles, 2));
        CustomerHTActivity customers = next(main, CustomerHTActivity.class);
        waitFor(() -> fragments(customers, CustomerHTFragment.class).size() == 3);
        CustomerHTFragment mine = fragments(customers, CustomerHTFragment.class).get(1);
        waitFor(() -> mine.needListMap.size() > 2);
        assertEquals("1", last(mine.identifiedListMap, "number"));
        assertEquals("1", last(mine.needListMap, "number"));
        // The column before the last is "0" because no snapshot held a customer before today.
        assertEquals("0", mine.needListMap.get(mine.needListMap.size() - 2).get("number"));
        tap(mine.getView().findViewById(R.id.tv_fu_month));
        waitFor(() -> mine.needListMap.size() == 7);

        // Opportunities by phase, in number and amount; months come from a second request.
        tap(row(tiles, 3));
        OppoHTActivity oppos = next(main, OppoHTActivity.class);
        waitFor(() -> fragments(oppos, OppoHTFragment.class).size() == 3);
        OppoHTFragment phases = fragments(oppos, OppoHTFragment.class).get(1);
        waitFor(() -> phases.xuQiuListMap.size() > 2);
        assertEquals("2", last(phases.xuQiuListMap, "number"));
        assertEquals("50", last(phases.xuQiuListMap, "money"));
        tap(phases.getView().findViewById(R.id.tv_fu_month));
        waitFor(() -> phases.xuQiuListMap.size() == 7);
        // Switching to months keeps the same current total of 50.
        assertEquals("50", last(phases.xuQiuListMap, "money"));

        // Activity by scene, one column a week from the first task on.
        tap(row(tiles, 6));
        TaskHTActivity tasks = next(main, TaskHTActivity.class);
        waitFor(() -> fragments(tasks, TaskHTFragment.class).size() == 3);
        TaskHTFragment week = fragments(tasks, TaskHTFragment.class).get(1);
        TaskHTFragment shared = fragments(tasks, TaskHTFragment.class).get(2);
        // The task from eight days back to now spans two weekly columns. The shared fragment
        // counts the one task the other user shared.
        waitFor(() -> week.homeListMap.size() == 2 && shared.businessListMap.size() == 1);
        assertEquals("1", week.homeListMap.get(0).get("number"));
        assertEquals("0", week.homeListMap.get(1).get("number"));
        assertEquals("1", week.companyListMap.get(1).get("number"));
        assertEquals("1", shared.businessListMap.get(0).get("number"));
    }
}

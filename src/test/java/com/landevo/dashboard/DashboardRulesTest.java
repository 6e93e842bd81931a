/*
 * Three Robolectric tests seed accounts and records through the DashCase helpers, open
 * MainActivity and follow taps from the funnel tab down to list and detail screens. The first
 * checks which hint, or the tile grid, the funnel fragment shows as data is added between tab
 * switches. The second checks which opportunities the phase boxes count, that an empty box starts
 * nothing, and that a shared row opens SimpleBusinessInfoActivity. The third checks the count for
 * a deleted customer and the extra passed when that customer is opened. Each test uses its own
 * phone numbers.
 */
package com.landevo.dashboard;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.landevo.Activity.BusinessInfo.SimpleBusinessInfoActivity;
import com.landevo.Activity.CustomerInfo.CustomerInfoActivity;
import com.landevo.Activity.Funnel.CustomerFunActivity;
import com.landevo.Activity.Funnel.CustomerStateListActivity;
import com.landevo.Activity.Funnel.OppoFunnelActivity;
import com.landevo.Activity.Funnel.StateListActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Fragment.CRM.CustomerFunFragment;
import com.landevo.Fragment.CRM.FunnelFragment;
import com.landevo.Fragment.CRM.OppoFunFragment;
import com.landevo.R;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the dashboard screens rest on: first-use hints, what the funnels count and who may edit. */
public class DashboardRulesTest extends DashCase {

    @Test
    public void theDashboardAsksForCustomersThenOpportunitiesBeforeShowingTiles() throws Exception {
        String me = login("13900000051", "老王");
        // All three first-use flags are false here, the state SplashActivity would pass for an
        // account with nothing yet, so the fragment is expected to show the hint instead of the
        // tiles.
        MainActivity main = openMain(false, false, false);
        tap(main.findViewById(R.id.rb_fu));
        View funnel = fragments(main, FunnelFragment.class).get(0).getView();
        // The hint is filled in only after the dashboard's own check, so the test waits for it
        // rather than asserting straight after the tap.
        waitFor(() -> funnel.findViewById(R.id.tv_no_msg).getVisibility() == View.VISIBLE);
        assertTrue(text(funnel, R.id.tv_no_msg).startsWith("您还没有客户"));
        assertEquals(View.GONE, funnel.findViewById(R.id.rv_fu).getVisibility());

        // Shown again after leaving the tab, or the CRM tab for the Plan tab, the dashboard checks afresh.
        String cid = customer(me, "华东电力");
        tap(main.findViewById(R.id.rb_plan));
        tap(main.findViewById(R.id.rb_crm));
        waitFor(() -> text(funnel, R.id.tv_no_msg).startsWith("您还没有商机"));

        // One opportunity in phase "0" is enough to clear the second hint. This time the switch
        // that triggers the new check is between the inner tabs rb_cu and rb_fu rather than the
        // outer ones.
        oppo(me, cid, "变电站改造", "0", "30", 0);
        tap(main.findViewById(R.id.rb_cu));
        tap(main.findViewById(R.id.rb_fu));
        RecyclerView tiles = funnel.findViewById(R.id.rv_fu);
        // With no worker sharing anything there are six tiles, against eight in the tests where
        // one does. The grid appears even though MainActivity was opened with every flag false.
        waitFor(() -> tiles.getVisibility() == View.VISIBLE && tiles.getAdapter().getItemCount() == 6);
        assertEquals(View.GONE, funnel.findViewById(R.id.tv_no_msg).getVisibility());
    }

    @Test
    public void closedOnlyCountTodayAndSharedOpportunitiesOpenReadOnly() throws Exception {
        String me = login("13900000052", "老王");
        String worker = user("13900000053", "小李");
        String cid = customer(me, "华东电力");
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Estimates show in units of 万. The phase "5" opportunity dated today (8) is counted and
        // the one dated a month back (9) is not, so the box shows 8万, not 17万. The phase "6"
        // opportunity dated today fills the other closed box.
        oppo(me, cid, "今日签约", "5", "8", System.currentTimeMillis());
        oppo(me, cid, "上月签约", "5", "9", lastMonth.getTimeInMillis());
        oppo(me, cid, "今日丢单", "6", "7", System.currentTimeMillis());
        share(worker, me, "o" + oppo(worker, customer(worker, "西南水务"), "管网监测", "0", "40", 0));
        task(me, "拜访", "客户现场", System.currentTimeMillis());

        MainActivity main = openMain();
        RecyclerView tiles = fragments(main, FunnelFragment.class).get(0).getView().findViewById(R.id.rv_fu);
        // There are eight tiles because a worker follows me. Tile 0 opens the opportunity funnel
        // with three pages: everyone, me and the worker.
        waitFor(() -> tiles.getAdapter().getItemCount() == 8);
        tap(row(tiles, 0));
        OppoFunnelActivity pages = next(main, OppoFunnelActivity.class);
        waitFor(() -> fragments(pages, OppoFunFragment.class).size() == 3);
        View all = fragments(pages, OppoFunFragment.class).get(0).getView();
        // Page 0 sums everyone. The only phase "0" opportunity is the worker's shared one with 40,
        // so the first box reads 1个.
        waitFor(() -> text(all, R.id.tv_fu_need_count).equals("1个"));
        assertEquals("1个", text(all, R.id.tv_fu_bill_count));
        assertEquals("8万", text(all, R.id.tv_fu_bill_money));
        assertEquals("1个", text(all, R.id.tv_fu_throwout_count));

        // An empty phase opens nothing.
        tap(all.findViewById(R.id.ll_fu_skill));
        // getNextStartedActivity returns null because the tap on the box with no opportunities
        // started no activity.
        assertNull(shadowOf(pages).getNextStartedActivity());

        tap(all.findViewById(R.id.ll_fu_need));
        StateListActivity list = next(pages, StateListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_state_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // The row text ends with the phase name, the owner's name and the estimate, so the shared
        // record names the worker, not me, as its owner.
        assertTrue(text(row(rows, 0), R.id.bu_tv_msg).endsWith(" 需求评估 ] 小李,40万"));
        tap(row(rows, 0));
        // A shared opportunity opens SimpleBusinessInfoActivity, whereas FunnelTest expects
        // BusinessInfoActivity for one of my own.
        next(list, SimpleBusinessInfoActivity.class);
    }

    @Test
    public void unfollowedCustomersAreCountedAndOpenWithoutEditing() throws Exception {
        String me = login("13900000054", "老王");
        // One customer keeps an open opportunity and a second is deleted right after it is made,
        // so each of the two boxes checked below holds exactly one.
        oppo(me, customer(me, "华东电力"), "变电站改造", "0", "30", 0);
        get("/customer/delete", "cid", customer(me, "不跟了"), "uid", me);
        task(me, "拜访", "客户现场", System.currentTimeMillis());

        MainActivity main = openMain();
        RecyclerView tiles = fragments(main, FunnelFragment.class).get(0).getView().findViewById(R.id.rv_fu);
        // With no worker there are six tiles, and the customer funnel opened from tile 1 has a
        // single page.
        waitFor(() -> tiles.getAdapter().getItemCount() == 6);
        tap(row(tiles, 1));
        CustomerFunActivity pages = next(main, CustomerFunActivity.class);
        waitFor(() -> fragments(pages, CustomerFunFragment.class).size() == 1);
        View mine = fragments(pages, CustomerFunFragment.class).get(0).getView();
        waitFor(() -> text(mine, R.id.tv_cancel_count).equals("1个"));
        assertEquals("1个", text(mine, R.id.tv_fu_business_count));

        tap(mine.findViewById(R.id.rl_cancel));
        CustomerStateListActivity list = next(pages, CustomerStateListActivity.class);
        assertEquals("取消关注客户", text(list.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView rows = list.findViewById(R.id.rv_customer_state);
        assertEquals("不跟了", text(row(rows, 0), R.id.bu_tv_name));
        tap(row(rows, 0));
        Intent info = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomerInfoActivity.class.getName(), info.getComponent().getClassName());
        // getBoolean defaults to true here, so the assert fails both when the flag is true and
        // when the bundle lacks it; only an explicit false passes.
        assertFalse(info.getBundleExtra("date").getBoolean("interactivity", true));
    }
}

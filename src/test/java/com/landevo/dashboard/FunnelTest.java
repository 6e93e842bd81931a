/*
 * Two Robolectric tests build a team of me plus one worker who shares records with me, then walk
 * the eight-tile dashboard into the opportunity funnel and the customer funnel. Each funnel has
 * three pages in fragment order: everyone, me, then the worker. The tests check the per-phase
 * counts and sums on each page. A tap on a phase box opens its list, and a tap on a row opens the
 * detail screen for my own records.
 */
package com.landevo.dashboard;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The opportunity and customer funnels, per person, down to one record. */
public class FunnelTest extends DashCase {

    @Test
    public void opportunityFunnelPerPersonDownToOneOpportunity() throws Exception {
        String me = login("13900000001", "老王");
        String worker = user("13900000002", "小李");
        String cid = customer(me, "华东电力");
        // Sums traced: my two phase "0" estimates, 30 + 20, give 50万 in my need box. The worker's
        // phase "1" 40 is the only skill entry, so everyone's skill sum is 40万 and my skill count
        // is 0个. My phase "2" opportunity is my single business entry.
        oppo(me, cid, "变电站改造", "0", "30", 0);
        oppo(me, cid, "配网自动化", "0", "20", 0);
        oppo(me, cid, "运维外包", "2", "10", 0);
        String wc = customer(worker, "西南水务");
        String wo = oppo(worker, wc, "管网监测", "1", "40", 0);
        share(worker, me, "o" + wo);
        task(me, "拜访", "1", System.currentTimeMillis());

        MainActivity main = openMain();
        FunnelFragment funnel = fragments(main, FunnelFragment.class).get(0);
        RecyclerView tiles = funnel.getView().findViewById(R.id.rv_fu);
        // Six tiles, then the team's two once /concern/getworkers names a worker.
        waitFor(() -> tiles.getAdapter().getItemCount() == 8);
        tap(row(tiles, 0));

        OppoFunnelActivity pages = next(main, OppoFunnelActivity.class);
        waitFor(() -> fragments(pages, OppoFunFragment.class).size() == 3);
        List<OppoFunFragment> people = fragments(pages, OppoFunFragment.class);
        // Everyone (mine plus what the worker shares), me, then the worker.
        waitFor(() -> text(people.get(2).getView(), R.id.tv_fu_skill_count).equals("1个")
                && text(people.get(0).getView(), R.id.tv_fu_need_count).equals("2个"));
        // The wait before this combines the worker page and the everyone page, because each page
        // fills on its own; the asserts below then read settled values.
        assertEquals("所有人", text(people.get(0).getView(), R.id.tv_funnel_name));
        assertEquals("40万", text(people.get(0).getView(), R.id.tv_fu_skill_money));
        assertEquals("老王", text(people.get(1).getView(), R.id.tv_funnel_name));
        assertEquals("50万", text(people.get(1).getView(), R.id.tv_fu_need_money));
        assertEquals("0个", text(people.get(1).getView(), R.id.tv_fu_skill_count));
        assertEquals("1个", text(people.get(1).getView(), R.id.tv_fu_business_count));
        assertEquals("小李", text(people.get(2).getView(), R.id.tv_funnel_name));
        assertEquals("0个", text(people.get(2).getView(), R.id.tv_fu_need_count));

        tap(people.get(1).getView().findViewById(R.id.ll_fu_need));
        StateListActivity list = next(pages, StateListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_state_list);
        // Exactly my two phase "0" opportunities appear. The test does not fix the row order, so
        // it checks membership through texts.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        List<String> shown = texts(rows);
        assertTrue(shown.toString(), shown.contains("变电站改造") && shown.contains("配网自动化"));

        tap(row(rows, 0));
        // My own opportunity opens the full BusinessInfoActivity.
        next(list, BusinessInfoActivity.class);
    }

    @Test
    public void customerFunnelPerPersonDownToOneCustomer() throws Exception {
        String me = login("13900000011", "老王");
        String worker = user("13900000012", "小李");
        customer(me, "新识别");
        oppo(me, customer(me, "有需求"), "需求调研", "1", "5", 0);
        // Customer boxes traced for me: 新识别 has no opportunity (need), 有需求 has an open one
        // (business), 已合作 has one in phase "5" dated today (palaver), and 不跟了 is deleted below
        // (cancel), which makes one in each box.
        oppo(me, customer(me, "已合作"), "首单", "5", "8", System.currentTimeMillis());
        String gone = customer(me, "不跟了");
        get("/customer/delete", "cid", gone, "uid", me);
        // The worker shares a customer that has no opportunity, so the worker's need box shows 1
        // and everyone's shows 1 + 1 = 2.
        share(worker, me, "c" + customer(worker, "西南水务"));
        task(me, "拜访", "1", System.currentTimeMillis());

        MainActivity main = openMain();
        RecyclerView tiles = fragments(main, FunnelFragment.class).get(0).getView().findViewById(R.id.rv_fu);
        waitFor(() -> tiles.getAdapter().getItemCount() == 8);
        tap(row(tiles, 1));

        CustomerFunActivity pages = next(main, CustomerFunActivity.class);
        waitFor(() -> fragments(pages, CustomerFunFragment.class).size() == 3);
        List<CustomerFunFragment> people = fragments(pages, CustomerFunFragment.class);
        // The worker's page is awaited first, then mine and everyone's together, because each
        // page's numbers arrive separately.
        waitFor(() -> text(people.get(2).getView(), R.id.tv_fu_need_count).equals("1个"));
        waitFor(() -> text(people.get(1).getView(), R.id.tv_cancel_count).equals("1个")
                && text(people.get(0).getView(), R.id.tv_fu_need_count).equals("2个"));
        assertEquals("1个", text(people.get(1).getView(), R.id.tv_fu_need_count));
        assertEquals("1个", text(people.get(1).getView(), R.id.tv_fu_business_count));
        assertEquals("1个", text(people.get(1).getView(), R.id.tv_fu_palaver_count));
        assertEquals("0个", text(people.get(2).getView(), R.id.tv_fu_business_count));

        // Followed again, as 新增客户 does it and then broadcasts: nothing is left under 已取消.
        call("POST", "/customer/add", "customer", "{\"uid\":" + me + ",\"cname\":\"不跟了\",\"cid\":" + gone + "}");
        // The pages reload on this broadcast, so the cancel count drops from 1 to 0 without
        // reopening the activity.
        pages.sendBroadcast(new Intent("Refresh"));
        waitFor(() -> text(people.get(1).getView(), R.id.tv_cancel_count).equals("0个"));

        tap(people.get(1).getView().findViewById(R.id.ll_fu_business));
        CustomerStateListActivity list = next(pages, CustomerStateListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_customer_state);
        // Only 有需求 is in the business list, matching the count of 1 asserted above.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertTrue(texts(rows).contains("有需求"));
        tap(row(rows, 0));
        // A customer of my own opens CustomerInfoActivity.
        next(list, CustomerInfoActivity.class);
    }
}

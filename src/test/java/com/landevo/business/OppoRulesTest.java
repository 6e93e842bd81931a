/*
 * Checks the rules the opportunity screens enforce. A colleague's shared deal is read-only, and a
 * lost deal leaves the tab and can only be deleted. Bad amounts and blank names are refused, and
 * one field's edit keeps the stored descriptions. A failed phase change keeps the old phase, and
 * an opportunity created from a customer's list keeps both five-element texts from one save. Each
 * test seeds the server through call before login and reads it back afterwards. customerList is
 * the shared route into a customer's opportunity list.
 */
package com.landevo.business;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.landevo.Activity.AddMsgActivity;
import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.BusinessInfo.BusinessSlideFSActivity;
import com.landevo.Activity.BusinessInfo.ShareBusinessListActivity;
import com.landevo.Activity.CustomerInfo.BusinessListActivity;
import com.landevo.Activity.CustomerInfo.CustomerInfoActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Fragment.FieldSelect.EditFieldFragment;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The rules the opportunity screens rest on: who may edit, lost deals, bad input, failed saves. */
public class OppoRulesTest extends BusinessTestBase {

    @Test
    public void aColleaguesOpportunityIsReadOnly() throws Exception {
        int me = newUser("Me");
        int mate = newUser("Mate");
        int beta = oppo(mate, customer(mate, "Bolt"), "Beta deal", "12");
        // Me is recorded as Mate's leader, and Mate shares Beta with me, which is how Beta reaches
        // my tab.
        call("POST", "/concern/addconcern", "concern", "{\"leaderid\":" + me + ",\"workerid\":" + mate + "}");
        call("POST", "/share/sharetoleaders", "uid", "" + mate,
                "shareJson", "{\"leaderList\":[" + me + "],\"opportunitylist\":[{\"oid\":" + beta + "}]}");
        login(me);
        MainActivity main = home(true, false, true);
        // The shared deal appears as a summary row: one opportunity worth 12 万.
        tapRow(root(main), "1个（12万）");
        ShareBusinessListActivity list = next(main, ShareBusinessListActivity.class);
        tapRow(root(list), "Beta deal");
        BusinessInfoActivity info = next(list, BusinessInfoActivity.class);

        tap(info.findViewById(R.id.rl_cu_win));
        tap(info.findViewById(R.id.ci_bu_head));
        // Neither tapping the win row nor tapping the phase head may start any activity on a
        // shared deal.
        assertNull(shadowOf(info).getNextStartedActivity());
        RecyclerView competitors = info.findViewById(R.id.rv_bu_competitor);
        // Unlike your own opportunity, which shows an add cell, a shared one shows no competitor
        // cells at all.
        assertEquals(0, competitors.getChildCount());
        assertFalse(info.findViewById(R.id.ll_bu_decision_maker).isShown());
    }

    @Test
    public void aLostDealLeavesTheTabAndCanOnlyBeDeleted() throws Exception {
        int me = newUser("Me");
        int cid = customer(me, "Acme");
        int lost = oppo(me, cid, "Lost deal", "5");
        // The deal is marked lost (phase "6") directly on the server before the app loads it.
        call("POST", "/oppo/changefiled", "property", "{\"changeFiled\":{\"oid\":" + lost + ",\"phases\":\"6\"}}");
        login(me);
        View tab = root(home(true, false, true));
        // With its only opportunity lost, the tab shows the empty message.
        text(tab, "您还没有商机");
        assertFalse(shows(tab, "Lost deal"));

        BusinessListActivity list = customerList("Acme");
        row(root(list), "Lost deal").performLongClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(shows(menu, "删除"));
        // A lost deal's long-press menu offers delete, but neither next stage nor mark as lost.
        assertFalse(shows(menu, "下一阶段") || shows(menu, "丢单"));
    }

    @Test
    public void editorsRefuseABadAmountAndAnEmptyName() throws Exception {
        int me = newUser("Me");
        oppo(me, customer(me, "Acme"), "Alpha deal", "30");
        login(me);
        BusinessInfoActivity info = opened("Alpha deal");
        tap(info.findViewById(R.id.rl_bu_estimate_money));
        AddMsgActivity money = next(info, AddMsgActivity.class);
        ((EditText) money.findViewById(R.id.et_add_msg)).setText("12.5");
        tap(money.findViewById(R.id.tv_title_right));
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        assertFalse(money.isFinishing());
        ((EditText) money.findViewById(R.id.et_add_msg)).setText("12");
        tap(money.findViewById(R.id.tv_title_right));
        back(info, money);

        tap(info.findViewById(R.id.tv_cu_name));
        AddMsgActivity name = next(info, AddMsgActivity.class);
        ((EditText) name.findViewById(R.id.et_add_msg)).setText(" ");
        tap(name.findViewById(R.id.tv_title_right));
        assertEquals("请输入商机名称", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
    }

    @Test
    public void changingOneFieldKeepsTheStoredDescriptions() throws Exception {
        int me = newUser("Me");
        int oid = oppo(me, customer(me, "Acme"), "Alpha deal", "30");
        // Three description fields are set on the server so the test can check that a later
        // name-only edit keeps them.
        call("POST", "/oppo/changefiled", "property", "{\"changeFiled\":{\"oid\":" + oid
                + ",\"nDescribe\":\"Wants a CRM\",\"sDescribe\":\"Cloud\",\"o_Strategy\":\"Go high\"}}");
        login(me);
        BusinessInfoActivity info = opened("Alpha deal");
        tap(info.findViewById(R.id.tv_cu_name));
        AddMsgActivity name = next(info, AddMsgActivity.class);
        ((EditText) name.findViewById(R.id.et_add_msg)).setText("Alpha two");
        tap(name.findViewById(R.id.tv_title_right));
        back(info, name);

        JsonObject stored = call("GET", "/oppo/getbyid", "uid", "" + me, "oid", "" + oid)
                .getAsJsonObject("object").getAsJsonObject("opportunity");
        // Only oname changed. nDescribe, sDescribe and o_Strategy still hold their seeded values.
        assertEquals("Alpha two", stored.get("oname").getAsString());
        assertEquals("Wants a CRM", stored.get("nDescribe").getAsString());
        assertEquals("Cloud", stored.get("sDescribe").getAsString());
        assertEquals("Go high", stored.get("o_Strategy").getAsString());
    }

    @Test
    public void aFailedPhaseChangeKeepsTheOldPhase() throws Exception {
        int me = newUser("Me");
        int oid = oppo(me, customer(me, "Acme"), "Alpha deal", "30");
        login(me);
        BusinessInfoActivity info = opened("Alpha deal");
        // The opportunity is deleted on the server after its screen is open, so the phase change
        // that follows must fail.
        call("GET", "/oppo/delete", "oid", "" + oid);

        tap(info.findViewById(R.id.ci_bu_head));
        View picker = dialog();
        // The picker is moved to 4 and confirmed, and the failure toast is awaited.
        find(picker, NumberPicker.class).setValue(4);
        tap(picker.findViewById(R.id.tv_finish));
        waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        tap(info.findViewById(R.id.ci_bu_head));
        // When the picker is reopened it still shows 1, so the failed change left the screen's
        // phase untouched.
        assertEquals(1, find(dialog(), NumberPicker.class).getValue());
    }

    /** The customer's opportunity list, opened from the customer tab. */
    private BusinessListActivity customerList(String cname) throws Exception {
        // Opens the main screen, taps the customer's row, then follows the opportunity link on the
        // customer screen to reach that customer's opportunity list.
        MainActivity main = home(false, true, true);
        tapRow(root(main), cname);
        CustomerInfoActivity customer = next(main, CustomerInfoActivity.class);
        tap(customer.findViewById(R.id.ll_cu_shan_ji_right));
        return next(customer, BusinessListActivity.class);
    }

    @Test
    public void aCustomersListMakesANamedOpportunityAndOneSaveKeepsBothFiveElementTexts() throws Exception {
        int me = newUser("Me");
        customer(me, "Acme");
        login(me);
        BusinessListActivity list = customerList("Acme");
        tap(list.findViewById(R.id.iv_cu_bu_add));
        tap(dialog().findViewById(R.id.iv_tool1));
        BusinessInfoActivity info = next(list, BusinessInfoActivity.class);
        tap(info.findViewById(R.id.tv_cu_name));
        AddMsgActivity name = next(info, AddMsgActivity.class);
        edit(name, "Ward care");
        back(info, name);
        tap(info.findViewById(R.id.rl_bu_estimate_money));
        AddMsgActivity money = next(info, AddMsgActivity.class);
        edit(money, "45");
        back(info, money);
        tap(info.findViewById(R.id.tv_title_right));
        // The hidden save action marks the save as finished before the five-elements screen is
        // opened.
        waitFor(() -> !info.findViewById(R.id.tv_title_right).isShown());

        tap(info.findViewById(R.id.rl_bu_more));
        BusinessSlideFSActivity five = next(info, BusinessSlideFSActivity.class);
        // Page 0 holds the needs text and page 1 the solution text. Both are typed before a single
        // save.
        List<View> pages = pages(five, EditFieldFragment.class);
        ((EditText) pages.get(0).findViewById(R.id.et_add_msg)).setText("Wards 3-7 need remote vitals");
        ((EditText) pages.get(1).findViewById(R.id.et_add_msg)).setText("IoT beds plus a nurse app");
        tap(five.findViewById(R.id.tv_title_right));
        // One save must store both texts. The stored record is checked against nDescribe and
        // sDescribe.
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        tap(five.findViewById(R.id.iv_title_back));
        tap(info.findViewById(R.id.iv_title_back));
        // Backing out of the five-elements screen and then the opportunity screen returns to the
        // customer's list, which must show the new name and the amount with 万.
        back(list, info);
        text(root(list), "Ward care");
        text(root(list), "45万");
        JsonObject stored = call("GET", "/oppo/mylist", "uid", "" + me).getAsJsonArray("data").get(0)
                .getAsJsonObject().getAsJsonObject("opportunity");
        assertEquals("Wards 3-7 need remote vitals", stored.get("nDescribe").getAsString());
        assertEquals("IoT beds plus a nurse app", stored.get("sDescribe").getAsString());
    }
}

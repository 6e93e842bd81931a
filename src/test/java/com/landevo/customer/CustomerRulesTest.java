/*
 * Each test seeds state with direct requests, then drives the customer, search, tag and slide
 * screens and checks the outcome on screen or through the server. The two private helpers serve
 * the level test. opportunityTags walks from a customer screen to its opportunity's tag page.
 * classFirst picks a tool option there and waits for the save toast. classFirst clears the
 * recorded dialogs and toasts before each pick, so its waits cannot match the previous pick's
 * dialog or toast.
 */
package com.landevo.customer;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.landevo.Activity.AddCustomerActivity;
import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.CustomerInfo.ContactsInfoActivity;
import com.landevo.Activity.CustomerInfo.CustomerInfoActivity;
import com.landevo.Activity.CustomerInfo.CustomerSlideFSActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.SearchActivity;
import com.landevo.Activity.Tag.TagActivity;
import com.landevo.Fragment.CRM.CustomerFragment;
import com.landevo.R;
import com.landevo.Utils.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the customer screens rest on. */
public class CustomerRulesTest extends CrmCase {

    @Test
    public void addingAnUnfollowedCustomerAsksAndFollowsItAgain() throws Exception {
        String me = login("13800000101", "Sun");
        String cid = customer(me, "成都再关注有限公司", "");
        // After the delete, mylist is empty for the user, but the record stays: the later add
        // brings back the same cid.
        call("GET", "/customer/delete", "cid", cid, "uid", me);
        assertEquals(0, call("GET", "/customer/mylist", "uid", me).getAsJsonArray("data").size());

        // AddCustomerActivity is built directly, without an intent.
        AddCustomerActivity add = Robolectric.buildActivity(AddCustomerActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_add_customer_name)).setText("成都再关注有限公司");
        ((EditText) add.findViewById(R.id.et_add_customer_short)).setText("再关注");
        tap(add.findViewById(R.id.tv_title_right));
        // Adding a name the user had unfollowed raises an AlertDialog; its positive button follows
        // the customer again.
        waitFor(() -> dialog() instanceof AlertDialog && dialog().isShowing());
        tap(((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(add::isFinishing);
        JsonArray mine = call("GET", "/customer/mylist", "uid", me).getAsJsonArray("data");
        assertEquals(1, mine.size());
        // The re-follow reuses the old cid rather than making a second record, and it takes the
        // newly typed shortname.
        assertEquals(cid, mine.get(0).getAsJsonObject().get("cid").getAsString());
        assertEquals("再关注", mine.get(0).getAsJsonObject().get("shortname").getAsString());
    }

    @Test
    public void aCustomerSharedByAnotherUserOpensReadOnly() throws Exception {
        String me = login("13800000111", "Ma");
        String li = user("13800000112", "Niu");
        String cid = customer(li, "福州共享只读有限公司", "");
        contact(li, cid, "吴十", "13988889999");
        // Another user owns the customer and its one contact, and shares it with the logged-in
        // user.
        share(li, me, cid);
        MainActivity main = openCustomers();
        RecyclerView rows = fragment(main, CustomerFragment.class).getView().findViewById(R.id.rv_bu);
        waitFor(() -> texts(rows).contains("福州共享只读有限公司"));
        touch(rows, "福州共享只读有限公司");
        CustomerInfoActivity info = next(main, CustomerInfoActivity.class);
        waitFor(() -> texts(info.findViewById(R.id.rv_cu_lian_xi_ren)).contains("吴十"));
        // The shared customer's contact list shows exactly that one contact.
        assertEquals(Arrays.asList("吴十"), texts(info.findViewById(R.id.rv_cu_lian_xi_ren)));
        tap(info.findViewById(R.id.tv_cu_name));
        // Tapping the name on a shared customer starts nothing, where an owned one would lead on.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void filteringBySearchTagsKeepsTheTaggedCustomers() throws Exception {
        String me = login("13800000121", "Gao");
        // Defines two customer tags for the user as one comma-separated string, with type 0.
        call("POST", "/appuser/createTag", "tagJson",
                "{\"uid\":\"" + me + "\",\"type\":\"0\",\"uCustTag\":\"重点,普通\",\"uOppTag\":\"\",\"uLinkTag\":\"\"}");
        // Gives the three customers the first tag, the second tag and no tag.
        for (String[] c : new String[][]{{"甲有限公司", "重点"}, {"乙有限公司", "普通"}, {"丙有限公司", ""}}) {
            call("POST", "/cust/updatebyucid", "userInfo", "{\"cid\":\"" + customer(me, c[0], "")
                    + "\",\"uid\":" + me + ",\"tags\":\"" + c[1] + "\"}");
        }
        MainActivity main = openCustomers();
        RecyclerView rows = fragment(main, CustomerFragment.class).getView().findViewById(R.id.rv_bu);
        // The untagged customer is seeded last, so the test waits for it before using the list.
        waitFor(() -> texts(rows).contains("丙有限公司"));
        tap(row(rows, 0).findViewById(R.id.et_search));
        SearchActivity search = next(main, SearchActivity.class);
        tap(search.findViewById(R.id.tv_screen));
        waitFor(() -> withText(search.findViewById(R.id.rv_condition), "重点") != null);
        touch(search.findViewById(R.id.rv_condition), "重点");
        tap(search.findViewById(R.id.bt_confirm));
        RecyclerView found = search.findViewById(R.id.rv_search);
        // Filtering by the first tag leaves only the customer that carries it.
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(texts(found).contains("甲有限公司"));
    }

    @Test
    public void aUserAboveLevelZeroTagsContactsAndOpportunitiesOnTheToolTagScreen() throws Exception {
        String me = login("13800000131", "Lin");
        // The test waits on StringUtils.getUserLevel only after /operate/addUser is called for the
        // user's own phone.
        call("GET", "/operate/addUser", "telephone", "13800000131");
        String cid = customer(me, "厦门等级有限公司", "");
        contact(me, cid, "郑一", "13900001111");
        oppo(me, cid, "等级项目");
        CustomerInfoActivity info = openCustomer("厦门等级有限公司");
        waitFor(() -> StringUtils.getUserLevel(info));
        waitFor(() -> withText(info.findViewById(R.id.rv_cu_lian_xi_ren), "郑一") != null);
        touch(info.findViewById(R.id.rv_cu_lian_xi_ren), "郑一");
        ContactsInfoActivity person = next(info, ContactsInfoActivity.class);
        // Here the contact's label row opens TagActivity, the tool tag page. In TagsTest, where no
        // /operate/addUser call is made, the same row opens SetTagActivity.
        tap(person.findViewById(R.id.rl_co_label));
        // Classed on the tool page, the contact and the opportunity show the class once opened again.
        classFirst(next(person, TagActivity.class), "决策人态度");
        classFirst(opportunityTags(info), "需求矩阵");
        // A freshly opened customer screen reloads from the server, so the values checked below
        // cannot come from screens still in memory.
        CustomerInfoActivity again = openCustomer("厦门等级有限公司");
        waitFor(() -> withText(again.findViewById(R.id.rv_cu_lian_xi_ren), "郑一") != null);
        touch(again.findViewById(R.id.rv_cu_lian_xi_ren), "郑一");
        ContactsInfoActivity reopened = next(again, ContactsInfoActivity.class);
        // The first option picked in the decision-maker tool comes back as the contact's label.
        assertEquals("支持", ((TextView) reopened.findViewById(R.id.tv_co_label)).getText().toString());
        TagActivity dealTags = opportunityTags(again);
        // The opportunity's tool page shows the option picked earlier in the demand-matrix tool.
        waitFor(() -> withText(dealTags.findViewById(R.id.rv_fragment_tool), "重要且紧急") != null);
    }

    /** The tag page of the customer's opportunity 等级项目, opened from the customer screen. */
    private static TagActivity opportunityTags(CustomerInfoActivity info) throws Exception {
        // The opportunity list fills after the screen loads, so the test waits for the row before
        // touching it.
        waitFor(() -> withText(info.findViewById(R.id.rv_cu_shan_ji_ren), "等级项目") != null);
        touch(info.findViewById(R.id.rv_cu_shan_ji_ren), "等级项目");
        BusinessInfoActivity deal = next(info, BusinessInfoActivity.class);
        tap(deal.findViewById(R.id.ll_bu_tag));
        return next(deal, TagActivity.class);
    }

    /** Picks the tool's first option on a tool tag page and waits for the save. */
    private static void classFirst(TagActivity tags, String tool) throws Exception {
        // dialog() returns the latest dialog and the toast check reads the latest toast. Without
        // the resets, a success toast from the previous pick would end the final wait at once.
        ShadowDialog.reset();
        ShadowToast.reset();
        waitFor(() -> withText(tags.findViewById(R.id.rv_fragment_tool), tool) != null);
        touch(tags.findViewById(R.id.rv_fragment_tool), tool);
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.optionspicker) != null);
        // The picker's first child holds the wheels; the first wheel is set to value 1 before
        // finishing.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) dialog().findViewById(R.id.optionspicker)).getChildAt(0);
        ((NumberPicker) wheels.getChildAt(0)).setValue(1);
        tap(dialog().findViewById(R.id.tv_finish));
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchShowsARecordsTagsWhole() throws Exception {
        String me = login("13800000141", "Qin");
        // Sets the tag directly on the server; no tag definitions are created first.
        call("POST", "/cust/updatebyucid", "userInfo", "{\"cid\":\"" + customer(me, "青岛标签有限公司", "")
                + "\",\"uid\":" + me + ",\"tags\":\"VIP\"}");
        MainActivity main = openCustomers();
        RecyclerView rows = fragment(main, CustomerFragment.class).getView().findViewById(R.id.rv_bu);
        waitFor(() -> texts(rows).contains("青岛标签有限公司"));
        tap(row(rows, 0).findViewById(R.id.et_search));
        SearchActivity search = next(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("VIP");
        // The second text in the results ends with the whole tag, not a cut-down form of it.
        assertTrue(texts(search.findViewById(R.id.rv_search)).get(1).endsWith("VIP"));
    }

    @Test
    public void oneSaveOnTheSlidePagesKeepsEveryField() throws Exception {
        String me = login("13800000151", "Xu");
        String cid = customer(me, "无锡五要素有限公司", "");
        CustomerInfoActivity info = openCustomer("无锡五要素有限公司");
        tap(info.findViewById(R.id.rl_cu_more));
        // The more button opens the slide pages, a ViewPager of edit pages.
        CustomerSlideFSActivity more = next(info, CustomerSlideFSActivity.class);
        ViewPager pages = more.findViewById(R.id.vp_content_fs);
        String[] typed = {"新材料龙头", "二期扩产", "降本百分之十", null, "对手报价低"};
        // Page 3 is skipped, which is why typed holds null there. getChildAt(i) reads the pager's
        // child views by index, so all five pages must already be attached in page order.
        for (int i : new int[]{0, 1, 2, 4}) {
            ((EditText) pages.getChildAt(i).findViewById(R.id.et_add_msg)).setText(typed[i]);
        }
        // One save on the title bar covers every page, not just the one showing.
        tap(more.findViewById(R.id.tv_title_right));
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject saved = call("GET", "/customer/mylistbyucid", "uid", me, "cid", cid).getAsJsonObject("object");
        // Page 0 maps to describes, 1 to uc_Leads, 2 to u_Value and 4 to uc_Competitor.
        assertEquals(Arrays.asList(typed[0], typed[1], typed[2], typed[4]), Arrays.asList(
                saved.get("describes").getAsString(), saved.get("uc_Leads").getAsString(),
                saved.get("u_Value").getAsString(), saved.get("uc_Competitor").getAsString()));
    }
}

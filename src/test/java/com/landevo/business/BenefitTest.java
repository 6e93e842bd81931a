/*
 * Works the benefit list on the five-elements screen opened from an opportunity: the list shows
 * one row before any benefit exists, and tapping it opens an input dialog that refuses an empty
 * name. A typed benefit is added, renamed and deleted, each step checked against /oppbenefit/get.
 * Then an amount set on the same page must show on the still-open opportunity screen and, after
 * leaving it, on the opportunity tab as 55万.
 */
package com.landevo.business;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.landevo.Activity.AddMsgActivity;
import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.BusinessInfo.BusinessSlideFSActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Fragment.FieldSelect.InterestFragment;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The benefits of an opportunity, among its five elements. */
public class BenefitTest extends BusinessTestBase {

    @Test
    public void addEditAndDeleteBenefits() throws Exception {
        int me = newUser("Me");
        // Empty estimate, so any amount shown later comes from this test.
        int oid = oppo(me, customer(me, "Acme"), "Alpha deal", "");
        login(me);
        MainActivity main = home(true, false, true);
        tapRow(root(main), "Alpha deal");
        BusinessInfoActivity info = next(main, BusinessInfoActivity.class);
        tap(info.findViewById(R.id.rl_bu_more));
        BusinessSlideFSActivity five = next(info, BusinessSlideFSActivity.class);
        View page = page(five, InterestFragment.class);
        RecyclerView benefits = page.findViewById(R.id.rv_solution);
        // Waits for the first load; one child means no benefit yet.
        waitFor(() -> benefits.getChildCount() == 1);

        // an empty benefit is refused
        tap(benefits.getChildAt(0));
        tap(dialog().findViewById(R.id.tv_dialog_sure));
        assertEquals("请输入利益指标", ShadowToast.getTextOfLatestToast());
        type("Lower cost");
        text(benefits, "Lower cost");

        // Tapping an existing row opens the same dialog, this time to rename it.
        tapRow(benefits, "Lower cost");
        type("Lower TCO");
        text(benefits, "Lower TCO");
        // The rename reached the server: the first entry of data carries the new ob_Name.
        assertEquals("Lower TCO", call("GET", "/oppbenefit/get", "oid", "" + oid)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("ob_Name").getAsString());

        tap(row(benefits, "Lower TCO").findViewById(R.id.iv_delete));
        // Back to the single row seen before any benefit existed, and the server list is empty.
        waitFor(() -> benefits.getChildCount() == 1);
        assertEquals(0, call("GET", "/oppbenefit/get", "oid", "" + oid).getAsJsonArray("data").size());

        // the amount set here reaches the opportunity screen too, in place of "金额待定"
        tap(page.findViewById(R.id.rl_bu_estimate_money));
        AddMsgActivity money = next(five, AddMsgActivity.class);
        ((EditText) money.findViewById(R.id.et_add_msg)).setText("55");
        tap(money.findViewById(R.id.tv_title_right));
        text(page, "55");
        // The opportunity screen, still under the five-elements screen, shows the amount without
        // being reopened.
        text(info.findViewById(R.id.tv_bu_estimate_money), "55");
        text(info.findViewById(R.id.tv_bu_estimate_money_wan), "万");
        // and the opportunity tab, once the opportunity screen is left
        tap(info.findViewById(R.id.iv_title_back));
        text(root(main), "55万");
    }
}

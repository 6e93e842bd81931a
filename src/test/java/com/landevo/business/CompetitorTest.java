/*
 * Runs one opportunity's competitors through three screens in a row. A competitor is added from
 * the opportunity screen's add cell, renamed from the competitor list, and then added and deleted
 * from the competitor page of the five-elements screen. The server is checked at the end. Every
 * step works on the same opportunity, so each later step depends on the names left by the earlier
 * ones.
 */
package com.landevo.business;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.BusinessInfo.BusinessSlideFSActivity;
import com.landevo.Activity.BusinessInfo.CompeteDetailsActivity;
import com.landevo.Activity.BusinessInfo.CompeteListActivity;
import com.landevo.Fragment.FieldSelect.CompeteFragment;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Competitors, from the opportunity screen, their list and the five-elements page. */
public class CompetitorTest extends BusinessTestBase {

    @Test
    public void addEditAndDeleteCompetitors() throws Exception {
        int me = newUser("Me");
        int oid = oppo(me, customer(me, "Acme"), "Alpha deal", "30");
        login(me);
        BusinessInfoActivity info = opened("Alpha deal");

        // the add cell; a competitor needs a name
        RecyclerView competitors = info.findViewById(R.id.rv_bu_competitor);
        // With no competitors stored, the list holds only the add cell. One child therefore marks
        // the list as loaded, and child 0 is that add cell.
        waitFor(() -> competitors.getChildCount() == 1);
        tap(competitors.getChildAt(0));
        CompeteDetailsActivity add = next(info, CompeteDetailsActivity.class);
        // Saving before a name is typed must be refused with the name-required toast.
        tap(add.findViewById(R.id.tv_title_right));
        assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
        save(add, "Zeta Corp", "cheaper");
        back(info, add);
        text(competitors, "Zeta Corp");

        tap(info.findViewById(R.id.ll_bu_competitor));
        CompeteListActivity list = next(info, CompeteListActivity.class);
        // The row is found by the name saved above. Saving it again renames the same competitor
        // instead of adding a second one, which the final count of one relies on.
        tapRow(root(list), "Zeta Corp");
        CompeteDetailsActivity edit = next(list, CompeteDetailsActivity.class);
        save(edit, "Zeta Inc", "cheaper, slower");
        back(list, edit);
        text(root(list), "Zeta Inc");

        // the five-elements page adds and deletes too
        tap(info.findViewById(R.id.rl_bu_more));
        BusinessSlideFSActivity five = next(info, BusinessSlideFSActivity.class);
        // The fifth field button brings the competitor page forward, and that page must already
        // show the renamed entry.
        tap(five.findViewById(R.id.bt_field_5));
        View page = page(five, CompeteFragment.class);
        text(page, "Zeta Inc");
        tap(page.findViewById(R.id.tv_compete_fragment_add));
        // An empty analysis is accepted, because only the name is required.
        save(next(five, CompeteDetailsActivity.class), "Omega", "");
        text(page, "Omega");
        menu(page, "Zeta Inc", "删除");
        confirm();
        // The deletion is confirmed on screen first. The server must then hold exactly one
        // competitor, Omega, which shows the delete reached the server and not just the list.
        waitFor(() -> !shows(page, "Zeta Inc"));
        String stored = call("GET", "/rader/getcompete", "oid", "" + oid).getAsJsonArray("data").toString();
        assertEquals(1, call("GET", "/rader/getcompete", "oid", "" + oid).getAsJsonArray("data").size());
        assertTrue(stored.contains("Omega"));
    }

    /**
     * Fills the name and analysis fields, then taps the title's right action to save. It does not
     * wait or check anything, so callers verify the result themselves.
     */
    private static void save(Activity details, String name, String analysis) {
        ((EditText) details.findViewById(R.id.et_details_name)).setText(name);
        ((EditText) details.findViewById(R.id.et_details_msg)).setText(analysis);
        tap(details.findViewById(R.id.tv_title_right));
    }
}

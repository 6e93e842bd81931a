/*
 * Edits an opportunity's needs and chosen solutions on the five-elements screen, then checks what
 * the server stored. Two solutions are seeded and one is linked beforehand, so the solution page
 * opens with a preset choice to change. Need rows are added, edited in place and deleted, and a
 * free-text description is typed. A single save from the title bar then stores both the
 * description and the new solution choice.
 */
package com.landevo.business;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.BusinessInfo.BusinessSlideFSActivity;
import com.landevo.Fragment.FieldSelect.EditFieldFragment;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.BusinessSeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The needs of an opportunity and the solutions chosen for it. */
public class NeedsTest extends BusinessTestBase {

    @Test
    public void editNeedsAndChooseSolutions() throws Exception {
        int me = newUser("Me");
        int oid = oppo(me, customer(me, "Acme"), "Alpha deal", "30");
        int cloud = BusinessSeed.solution(server, me, "Cloud CRM");
        int onsite = BusinessSeed.solution(server, me, "Onsite CRM");
        // Onsite is linked on the server before login, so the solution page must open with it
        // already selected.
        call("GET", "/oppoSolution/update", "oid", "" + oid, "solutionID", "" + onsite);
        login(me);
        BusinessInfoActivity info = opened("Alpha deal");
        tap(info.findViewById(R.id.rl_bu_more));
        BusinessSlideFSActivity five = next(info, BusinessSlideFSActivity.class);

        tap(five.findViewById(R.id.bt_field_2));
        List<View> pages = pages(five, EditFieldFragment.class);
        View needsPage = pages.get(0);
        RecyclerView needs = needsPage.findViewById(R.id.rv_solution);
        // With no needs stored, only the add cell is present, and it is child 0.
        waitFor(() -> needs.getChildCount() == 1);
        tap(needs.getChildAt(0));
        // Confirming the dialog with nothing typed is refused with the need-required toast.
        tap(dialog().findViewById(R.id.tv_dialog_sure));
        assertEquals("请输入需求指标", ShadowToast.getTextOfLatestToast());
        type("Fast quotes");
        // Tapping an existing need edits it, so "Fast quotes" becomes "Quick quotes" instead of a
        // second row appearing.
        tapRow(needs, "Fast quotes");
        type("Quick quotes");
        text(needs, "Quick quotes");
        // The add cell stays last, so the last child adds a new need.
        tap(needs.getChildAt(needs.getChildCount() - 1));
        type("Less typing");
        text(needs, "Less typing");
        tap(row(needs, "Quick quotes").findViewById(R.id.iv_delete));
        waitFor(() -> !shows(needs, "Quick quotes"));
        ((EditText) needsPage.findViewById(R.id.et_add_msg)).setText("Wants a CRM");

        // the solution page marks the chosen solution; the choice is changed
        tap(five.findViewById(R.id.bt_field_3));
        // Both pages were collected before the third button was tapped. Index 0 is the needs page
        // and index 1 is the solution page.
        View solutionPage = pages.get(1);
        assertTrue(text(solutionPage, "Onsite CRM").isSelected());
        // Tapping Cloud selects it and tapping Onsite clears it, which leaves Cloud as the only
        // choice.
        tapRow(solutionPage, "Cloud CRM");
        tapRow(solutionPage, "Onsite CRM");
        tap(five.findViewById(R.id.tv_title_right));
        // Saving is asynchronous, so the test waits until the server lists Cloud before reading
        // anything back.
        waitFor(() -> call("GET", "/oppoSolution/selete", "oid", "" + oid).toString().contains("\"solutionID\":" + cloud));

        JsonObject stored = call("GET", "/oppo/getbyid", "uid", "" + me, "oid", "" + oid)
                .getAsJsonObject("object").getAsJsonObject("opportunity");
        assertEquals("Wants a CRM", stored.get("nDescribe").getAsString());
        String chosen = call("GET", "/oppoSolution/selete", "oid", "" + oid).getAsJsonArray("data").toString();
        assertFalse(chosen.contains("\"solutionID\":" + onsite));
        String listed = call("GET", "/oppneeds/get", "oid", "" + oid).getAsJsonArray("data").toString();
        // "quotes" matches both "Fast quotes" and "Quick quotes", so this one check proves the
        // edited row and the deleted row are both gone.
        assertTrue(listed.contains("Less typing") && !listed.contains("quotes"));
    }
}

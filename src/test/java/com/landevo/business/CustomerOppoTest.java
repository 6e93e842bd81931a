/*
 * Opens a customer's opportunity list from an opportunity's owner row and works that list's
 * long-press menu: advance a phase, delete, and mark as lost. Each menu action is verified on the
 * server, and phase reads back the stored phases field. Two opportunities share one customer, so
 * one can be deleted while the other remains for the later steps.
 */
package com.landevo.business;

import android.view.View;

import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.CustomerInfo.BusinessListActivity;
import com.landevo.Activity.CustomerInfo.CustomerInfoActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A customer's opportunities, advanced and deleted from the customer's list. */
public class CustomerOppoTest extends BusinessTestBase {

    @Test
    public void customersOpportunitiesAdvanceAndDelete() throws Exception {
        int me = newUser("Me");
        int cid = customer(me, "Acme");
        int alphaOid = oppo(me, cid, "Alpha deal", "30");
        int beta = oppo(me, cid, "Beta deal", "8");
        login(me);
        MainActivity main = home(true, false, true);
        tapRow(root(main), "Alpha deal");
        BusinessInfoActivity alpha = next(main, BusinessInfoActivity.class);
        tap(alpha.findViewById(R.id.rl_bu_belong));
        CustomerInfoActivity customer = next(alpha, CustomerInfoActivity.class);
        text(root(customer), "Beta deal");
        tap(customer.findViewById(R.id.ll_cu_shan_ji_right));
        BusinessListActivity list = next(customer, BusinessListActivity.class);
        View screen = root(list);
        text(screen, "Alpha deal");

        menu(screen, "Beta deal", "下一阶段");
        // The next-stage action must change the stored phases to "2".
        waitFor(() -> phase(me, beta).equals("2"));

        menu(screen, "Beta deal", "删除");
        confirm();
        waitFor(() -> !shows(screen, "Beta deal"));
        // After the delete, only Alpha remains on the server for this customer.
        assertEquals(1, call("GET", "/oppo/getdetailsbycid", "uid", "" + me, "cid", "" + cid)
                .getAsJsonArray("data").size());

        tapRow(screen, "Alpha deal");
        BusinessInfoActivity again = next(list, BusinessInfoActivity.class);
        text(root(again), "Alpha deal");
        // When an opportunity is opened from its customer's own list, its owner row is disabled.
        assertFalse(again.findViewById(R.id.rl_bu_belong).isEnabled());

        // lost here, it leaves the opportunity tab once the list is left
        menu(screen, "Alpha deal", "丢单");
        // Marking as lost stores phase "6". The opportunity tab drops the deal only after the list
        // is closed with the back button.
        waitFor(() -> phase(me, alphaOid).equals("6"));
        tap(list.findViewById(R.id.iv_title_back));
        waitFor(() -> !shows(root(main), "Alpha deal"));
    }

    /**
     * Reads the stored phases field of one opportunity as a string, so callers compare it against
     * text values such as "2" or "6".
     */
    private static String phase(int uid, int oid) throws Exception {
        return call("GET", "/oppo/getbyid", "uid", "" + uid, "oid", "" + oid).getAsJsonObject("object")
                .getAsJsonObject("opportunity").get("phases").getAsString();
    }
}

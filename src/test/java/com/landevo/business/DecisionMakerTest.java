/*
 * A single scenario seeds a user, a customer, an opportunity and two contacts through the server
 * API, then drives the opportunity screens the way a user would. Contacts are attached from the
 * customer's list and from the phone book, first on the opportunity info screen and then on the
 * five-elements decision-maker page, where the phone book waits for the contacts permission. After
 * that a role tag is set through the contact's screen, and one maker is removed with a long press.
 * Each step is checked on screen, and the final state is also checked through
 * /linkman/getdetailsbyoid. attach holds the select-and-confirm flow that both screens share.
 */
package com.landevo.business;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.BusinessInfo.BusinessSlideFSActivity;
import com.landevo.Activity.BusinessInfo.DecisionMakerListActivity;
import com.landevo.Activity.BusinessInfo.DecisionMakerSelectActivity;
import com.landevo.Activity.CustomerInfo.ContactsInfoActivity;
import com.landevo.Activity.MailListActivity;
import com.landevo.Activity.SetTagActivity;
import com.landevo.Fragment.FieldSelect.DecisionMakerFragment;
import com.landevo.R;
import com.landevo.customer.PhoneBook;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Attach the customer's contacts as decision makers, tag a role, detach one. */
public class DecisionMakerTest extends BusinessTestBase {

    @Test
    public void attachTagAndDetachDecisionMakers() throws Exception {
        int me = newUser("Me");
        int cid = customer(me, "Acme");
        int oid = oppo(me, cid, "Alpha deal", "30");
        // Both contacts belong to the customer, so they become the choices offered on
        // DecisionMakerSelectActivity.
        for (String name : new String[]{"Li Lei", "Han Mei"}) {
            call("POST", "/linkman/add", "linkform", "{\"confirm\":\"0\",\"linkman\":{\"cid\":\"" + cid
                    + "\",\"uid\":\"" + me + "\",\"lname\":\"" + name + "\",\"telephone\":\"1380000\"}}");
        }
        login(me);
        BusinessInfoActivity info = opened("Alpha deal");

        // the add cell offers the customer's contacts
        RecyclerView makers = info.findViewById(R.id.rv_bu_decision_maker);
        // One cell: before anything is attached, the list holds only the add cell.
        attach(info, makers, 1, "Li Lei");

        // or one imported from the phone book
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // With Li Lei attached, the add cell has moved to index 1.
        tap(makers.getChildAt(1));
        tap(dialog().findViewById(R.id.ll_item3));
        MailListActivity book = next(info, MailListActivity.class);
        tap(row(root(book), "赵六").findViewById(R.id.tv_import));
        // Polls the server until the imported contact is linked to the opportunity, before going
        // back to the info screen.
        waitFor(() -> call("GET", "/linkman/getdetailsbyoid", "uid", "" + me, "oid", "" + oid)
                .toString().contains("赵六"));
        tap(book.findViewById(R.id.iv_title_back));
        back(info, book);
        text(makers, "赵六");

        // the five elements' decision-maker page adds Han Mei and shows her
        tap(info.findViewById(R.id.rl_bu_more));
        BusinessSlideFSActivity five = next(info, BusinessSlideFSActivity.class);
        // Three cells on this page: Li Lei, 赵六 and the add cell.
        attach(five, page(five, DecisionMakerFragment.class).findViewById(R.id.rv_bu_decision_maker), 3, "Han Mei");

        // there a phone-book import waits for the permission, then opens
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        RecyclerView fiveMakers = page(five, DecisionMakerFragment.class).findViewById(R.id.rv_bu_decision_maker);
        tap(fiveMakers.getChildAt(fiveMakers.getChildCount() - 1));
        tap(dialog().findViewById(R.id.ll_item3));
        // Robolectric records the permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(five).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowActivity.PermissionsRequest asked = shadowOf(five).getLastRequestedPermission();
        five.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        next(five, MailListActivity.class);

        // a role tag through the contact's screen
        tap(info.findViewById(R.id.ll_bu_decision_maker));
        DecisionMakerListActivity list = next(info, DecisionMakerListActivity.class);
        tapRow(root(list), "Li Lei");
        ContactsInfoActivity contact = next(list, ContactsInfoActivity.class);
        tap(contact.findViewById(R.id.rl_co_label));
        SetTagActivity tags = next(contact, SetTagActivity.class);
        tap(tags.findViewById(R.id.tv_set_tag_add));
        type("Boss");
        tap(tags.findViewById(R.id.tv_title_right));
        back(contact, tags);
        tap(contact.findViewById(R.id.tv_title_right));
        back(list, contact);
        // After returning from the contact screen, Li Lei's row on the list must show the new tag.
        text(row(root(list), "Li Lei"), "Boss");

        // a long press detaches Han Mei
        menu(root(list), "Han Mei", "移除");
        confirm();
        waitFor(() -> !shows(root(list), "Han Mei"));
        String linked = call("GET", "/linkman/getdetailsbyoid", "uid", "" + me, "oid", "" + oid)
                .getAsJsonArray("data").toString();
        assertFalse(linked.contains("Han Mei"));
        // Three makers were attached (Li Lei, 赵六, Han Mei). With Han Mei removed, two remain
        // linked.
        assertEquals(2, call("GET", "/linkman/getdetailsbyoid", "uid", "" + me, "oid", "" + oid)
                .getAsJsonArray("data").size());
    }

    /** Taps the add cell (the last of cells), imports the customer's contact name and sees it listed. */
    private static void attach(Activity from, RecyclerView makers, int cells, String name) throws Exception {
        // Waits for the exact count first so that cells - 1 is the add cell. Choosing ll_item2
        // picks from the customer's contacts, and the title's right button confirms the ticked
        // row.
        waitFor(() -> makers.getChildCount() == cells);
        tap(makers.getChildAt(cells - 1));
        tap(dialog().findViewById(R.id.ll_item2));
        DecisionMakerSelectActivity select = next(from, DecisionMakerSelectActivity.class);
        tap(row(root(select), name).findViewById(R.id.cb_dm_select));
        tap(select.findViewById(R.id.tv_title_right));
        back(from, select);
        text(makers, name);
    }
}

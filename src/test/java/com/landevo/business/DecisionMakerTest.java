package com.landevo.business;

import android.Manifest;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.BusinessInfo.DecisionMakerListActivity;
import com.landevo.Activity.BusinessInfo.DecisionMakerSelectActivity;
import com.landevo.Activity.CustomerInfo.ContactsInfoActivity;
import com.landevo.Activity.MailListActivity;
import com.landevo.Activity.SetTagActivity;
import com.landevo.R;
import com.landevo.customer.PhoneBook;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: attach the customer's contacts as decision makers, tag a role, detach one. */
public class DecisionMakerTest extends BusinessTestBase {

    @Test
    public void attachTagAndDetachDecisionMakers() throws Exception {
        int me = newUser("Me");
        int cid = customer(me, "Acme");
        int oid = oppo(me, cid, "Alpha deal", "30");
        for (String name : new String[]{"Li Lei", "Han Mei"}) {
            call("POST", "/linkman/add", "linkform", "{\"confirm\":\"0\",\"linkman\":{\"cid\":\"" + cid
                    + "\",\"uid\":\"" + me + "\",\"lname\":\"" + name + "\",\"telephone\":\"1380000\"}}");
        }
        login(me);
        BusinessInfoActivity info = opened("Alpha deal");

        // the add cell offers the customer's contacts
        RecyclerView makers = info.findViewById(R.id.rv_bu_decision_maker);
        waitFor(() -> makers.getChildCount() == 1);
        tap(makers.getChildAt(0));
        tap(dialog().findViewById(R.id.ll_item2));
        DecisionMakerSelectActivity select = next(info, DecisionMakerSelectActivity.class);
        tap(row(root(select), "Li Lei").findViewById(R.id.cb_dm_select));
        tap(row(root(select), "Han Mei").findViewById(R.id.cb_dm_select));
        tap(select.findViewById(R.id.tv_title_right));
        back(info, select);
        text(makers, "Li Lei");
        text(makers, "Han Mei");

        // or one imported from the phone book
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tap(makers.getChildAt(2));
        tap(dialog().findViewById(R.id.ll_item3));
        MailListActivity book = next(info, MailListActivity.class);
        tap(row(root(book), "赵六").findViewById(R.id.tv_import));
        waitFor(() -> call("GET", "/linkman/getdetailsbyoid", "uid", "" + me, "oid", "" + oid)
                .toString().contains("赵六"));
        tap(book.findViewById(R.id.iv_title_back));
        back(info, book);
        text(makers, "赵六");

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
        text(row(root(list), "Li Lei"), "Boss");

        // a long press detaches Han Mei
        menu(root(list), "Han Mei", "移除");
        confirm();
        waitFor(() -> !shows(root(list), "Han Mei"));
        String linked = call("GET", "/linkman/getdetailsbyoid", "uid", "" + me, "oid", "" + oid)
                .getAsJsonArray("data").toString();
        assertFalse(linked.contains("Han Mei"));
        assertEquals(2, call("GET", "/linkman/getdetailsbyoid", "uid", "" + me, "oid", "" + oid)
                .getAsJsonArray("data").size());
    }
}

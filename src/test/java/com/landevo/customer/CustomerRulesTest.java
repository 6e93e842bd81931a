package com.landevo.customer;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.landevo.Activity.AddCustomerActivity;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** The rules the customer jobs rest on. */
public class CustomerRulesTest extends CrmCase {

    @Test
    public void addingAnUnfollowedCustomerAsksAndFollowsItAgain() throws Exception {
        String me = login("13800000101", "Sun");
        String cid = customer(me, "成都再关注有限公司", "");
        call("GET", "/customer/delete", "cid", cid, "uid", me);
        assertEquals(0, call("GET", "/customer/mylist", "uid", me).getAsJsonArray("data").size());

        AddCustomerActivity add = Robolectric.buildActivity(AddCustomerActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_add_customer_name)).setText("成都再关注有限公司");
        tap(add.findViewById(R.id.tv_title_right));
        waitFor(() -> dialog() instanceof AlertDialog && dialog().isShowing());
        tap(((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(add::isFinishing);
        JsonArray mine = call("GET", "/customer/mylist", "uid", me).getAsJsonArray("data");
        assertEquals(1, mine.size());
        assertEquals(cid, mine.get(0).getAsJsonObject().get("cid").getAsString());
    }
}

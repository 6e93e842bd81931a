/*
 * Adds and edits follow-up records from the Plan tab's follow-up page and from a customer's page,
 * checking the server's record list and the page's rows. records() reads listodo4 with an empty
 * scene filter. The test also checks that plain listodo stays empty, so an edited record must not
 * turn into a to-do. The follow-up page is found by searching the child fragments of each
 * top-level fragment.
 */
package com.landevo.plan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.landevo.Activity.CustomerInfo.CustomerInfoActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.Plan.NeedToDoDetailsActivity;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Fragment.Plan.FollowUpRecordFragment;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class FollowUpRecordTest extends PlanTest {

    @Test
    public void recordFollowUpsFromThePlanAndFromACustomer() throws Exception {
        login();
        customer("丙公司");
        MainActivity main = startPlan();
        click(main, R.id.follow_up_record);
        // The page is a child fragment's view, so its list and add button are looked up in it
        // rather than in the activity.
        View page = followPage(main);
        final RecyclerView rows = page.findViewById(R.id.rv_follow_up_record);
        click(page.findViewById(R.id.iv_plan_add));
        NeedToDoDetailsActivity record = next(main, NeedToDoDetailsActivity.class);
        assertEquals("跟进记录详情", text(record.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(View.GONE, record.findViewById(R.id.tv_title_right).getVisibility());
        ((EditText) record.findViewById(R.id.et_todo)).setText("电话沟通了报价");
        pickCustomer(record, R.id.rl_customer_no);
        click(record, R.id.tv_title_right);
        // The server's count is awaited first, then the row text, since the list updates after the
        // save reply.
        waitFor(() -> records().size() == 1);
        waitFor(() -> "电话沟通了报价".equals(message(rows)));
        // The scene label joins the scene and the picked customer's name with a comma.
        assertEquals("客户现场,丙公司", text(row(rows, 0), R.id.tv_follow_scene));

        // Editing a record keeps it a follow-up record.
        click(row(rows, 0));
        NeedToDoDetailsActivity edit = next(main, NeedToDoDetailsActivity.class);
        ((EditText) edit.findViewById(R.id.et_todo)).setText("电话沟通了报价，下周回访");
        click(edit, R.id.tv_title_right);
        waitFor(() -> "电话沟通了报价，下周回访".equals(message(rows)));
        assertEquals(1, records().size());
        assertEquals(0, list("/task/listodo?uid=" + uid).size());

        // "Follow up" from the customer's page links the record to that customer.
        Bundle bundle = new Bundle();
        // The customer is rebuilt from mylist as the bean that the info screen reads from the date
        // bundle under customerBean.
        bundle.putSerializable("customerBean",
                new Gson().fromJson(list("/customer/mylist?uid=" + uid).get(0), CustomerBean.DataBean.class));
        CustomerInfoActivity info = Robolectric.buildActivity(CustomerInfoActivity.class,
                new Intent(ctx, CustomerInfoActivity.class).putExtra("date", bundle)).setup().get();
        click(info, R.id.iv_cu_bu_add);
        // The follow-up entry in the tool dialog is found by using its mipmap resource id as a
        // view id.
        click(ShadowDialog.getLatestDialog().findViewById(R.mipmap.new_tool_follow_up));
        NeedToDoDetailsActivity fromCustomer = next(info, NeedToDoDetailsActivity.class);
        ((EditText) fromCustomer.findViewById(R.id.et_todo)).setText("上门拜访");
        click(fromCustomer, R.id.tv_title_right);
        waitFor(() -> records().size() == 2);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // The customer-linked record is expected second in the listodo4 reply, after the one made
        // from the plan.
        JsonObject second = records().get(1).getAsJsonObject();
        assertEquals("上门拜访", second.getAsJsonObject("task").get("tname").getAsString());
        assertEquals("丙公司", second.getAsJsonArray("custs").get(0).getAsJsonObject().get("cname").getAsString());
    }

    private JsonArray records() throws Exception {
        // scene is passed as an encoded empty array, so records of every scene are listed.
        return list("/task/listodo4?uid=" + uid + "&scene=" + enc("[]"));
    }

    private static View followPage(MainActivity main) {
        for (Fragment plan : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : plan.getChildFragmentManager().getFragments()) {
                if (child instanceof FollowUpRecordFragment) {
                    return child.getView();
                }
            }
        }
        // Fails the test when no child fragment is a FollowUpRecordFragment.
        throw new AssertionError("no follow-up page");
    }

    /** The text of the first record row, or null while the list shows none. */
    private static String message(RecyclerView rows) {
        // An empty list or a row whose message view is not bound yet both give null, so waitFor
        // can poll without throwing.
        View row = rows.getAdapter().getItemCount() == 0 ? null : row(rows, 0);
        return row == null || row.findViewById(R.id.tv_follow_msg) == null ? null : text(row, R.id.tv_follow_msg);
    }
}

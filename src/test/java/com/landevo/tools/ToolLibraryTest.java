/*
 * Drives a customer's tool flow with Robolectric. Direct requests first save a customer, a
 * describe tool for it and a comment on that tool. The test then opens the customer screen and
 * goes through its add dialog to the all-tools list. It checks the saved tool's row, opens the
 * tool's preview to read the comment, and deletes the tool through the row's long-press menu.
 * Last, it asks the server whether the tool is gone.
 */
package com.landevo.tools;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.landevo.Activity.CustomerInfo.CustomerInfoActivity;
import com.landevo.Activity.Tools.DescribeToolPreviewActivity;
import com.landevo.Activity.Tools.ToolsAllListActivity;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A customer's tools across its contexts, an existing tool's comments, and deleting it. */
public class ToolLibraryTest extends ToolsTestBase {

    @Test
    public void customerToolsShowTheUsersToolWithCommentsAndDeleteIt() throws Exception {
        login("13800000381");
        JsonObject customer = post("/customer/add", "customer", "{\"uid\":" + uid + ",\"cname\":\"星河电子\"}")
                .getAsJsonObject("object");
        // The cid ties the tool to this customer as DT_FK2, and the final lookup uses it too.
        String cid = customer.get("cid").getAsString();
        // A description of the customer saved earlier in its remark context (OT 14), and a comment
        // left on its shared page.
        String tool = post("/describetools/add_D_tool", "DTool", "{\"OT_ID\":\"14\",\"TS_ID\":\"1\",\"DT_FK1\":\"" + uid
                + "\",\"DT_FK2\":\"" + cid + "\",\"DT_Content1\":\"三千人\",\"DT_Content3\":\"交付慢\"}")
                .getAsJsonObject("object").get("dt_ID").getAsString();
        server.commentOnTool(tool, "老王", "写得清楚");

        Bundle bundle = new Bundle();
        // The saved customer JSON becomes the bean the screen reads from the "date" bundle, so the
        // screen shows the customer the tool was saved for.
        bundle.putSerializable("customerBean", new Gson().fromJson(customer, CustomerBean.DataBean.class));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CustomerInfoActivity.class).putExtra("date", bundle);
        CustomerInfoActivity info = Robolectric.buildActivity(CustomerInfoActivity.class, open).setup().get();
        click(info.findViewById(R.id.iv_cu_bu_add));
        click(inDialog(R.mipmap.new_tool_tool)); // offered at user level 1
        ToolsAllListActivity tools = next(info, ToolsAllListActivity.class);

        RecyclerView describes = tools.findViewById(R.id.rv_mode_describe);
        RecyclerView sets = tools.findViewById(R.id.rv_mode_tool);
        // The lists fill only after the app's replies arrive, so each check waits on the adapter
        // count.
        waitFor(() -> count(describes) == 1);
        rowWith(sets, R.id.tv_title, "SWOT"); // offered by the sales-strategy context (OT 20)
        View saved = row(describes, 0);
        assertEquals("来自于：客户描述", text(saved, R.id.tv_de_title));
        // Content slots 1 and 3 were filled and slot 2 was left empty, and the row shows only the
        // filled ones joined by ";".
        assertEquals("三千人;交付慢", text(saved, R.id.tv_de_msg));
        // The count is "1" because exactly one comment was added before the screen opened.
        assertEquals("1", text(saved, R.id.tv_mode_comment));

        click(saved);
        DescribeToolPreviewActivity preview = next(tools, DescribeToolPreviewActivity.class);
        RecyclerView comments = preview.findViewById(R.id.rv_pr_at_comment);
        waitFor(() -> count(comments) == 1);
        assertEquals("写得清楚", text(row(comments, 0), R.id.tv_comment_msg));
        assertEquals("老王", text(row(comments, 0), R.id.tv_comment_name));

        longClick(row(describes, 0));
        // The test takes item 0 of the long-press menu to be delete, and confirm then presses the
        // dialog's positive button.
        clickMenuItem(0);
        confirm();
        waitFor(() -> count(describes) == 0);
        // This checks the server's own list, not just the screen, under the same context, customer
        // and tool set the tool was saved with.
        assertNull(savedDescribe("14", cid, "1"));
    }
}

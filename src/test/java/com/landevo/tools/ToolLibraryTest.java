package com.landevo.tools;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.landevo.Activity.My.SubdivideActivity;
import com.landevo.Activity.Tools.AttitudePreviewActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 38: the tool library of a context, an existing tool's comments, and deleting it. */
public class ToolLibraryTest extends ToolsTestBase {

    @Test
    public void toolListShowsTheUsersToolWithCommentsAndDeletesIt() throws Exception {
        login("13800000381");
        // A classification of the user's segments saved earlier in the segments context (OT 19),
        // and a comment left on its shared page.
        JsonObject saved = post("/classtools/add_C_tool", "CTool", "{\"classTools\":{\"CT_FK1\":\"" + uid
                + "\",\"CT_Name\":\"分类\",\"TS_ID\":\"8\",\"OT_ID\":\"19\"},\"classToolsItems\":"
                + "[{\"CTI_Sequence\":\"1\",\"CTI_Name\":\"大客户\"}]}");
        server.commentOnTool(saved.getAsJsonObject("object").get("ct_ID").getAsString(), "老王", "分得清楚");

        // My › tools › the segments tab › add › the tools icon (shown at user level 1).
        SubdivideActivity subdivide = openSubdivide();
        click(subdivide.findViewById(R.id.iv_customer_add));
        View tools = inDialog(R.id.iv_tool2);
        assertEquals(View.VISIBLE, tools.getVisibility());
        click(tools);
        ToolsListActivity list = next(subdivide, ToolsListActivity.class);

        RecyclerView describes = list.findViewById(R.id.rv_mode_describe);
        RecyclerView sets = list.findViewById(R.id.rv_mode_tool);
        waitFor(() -> count(describes) == 1);
        assertEquals(2, count(sets)); // 客户分类 and 需求矩阵 serve this context
        View tool = row(describes, 0);
        assertEquals("来自于：分类", text(tool, R.id.tv_de_title));
        assertEquals("A类包括大客户;", text(tool, R.id.tv_de_msg));
        assertEquals("1", text(tool, R.id.tv_mode_comment));

        click(tool);
        AttitudePreviewActivity preview = next(list, AttitudePreviewActivity.class);
        RecyclerView comments = preview.findViewById(R.id.rv_pr_at_comment);
        waitFor(() -> count(comments) == 1);
        assertEquals("分得清楚", text(row(comments, 0), R.id.tv_comment_msg));

        longClick(row(describes, 0));
        clickMenuItem(0);
        confirm();
        waitFor(() -> count(describes) == 0);
        JsonObject left = get("/tools/new_toolslist", "OT_ID", "19", "FK1", uid);
        assertEquals(0, left.getAsJsonObject("object").getAsJsonArray("C_toolsList").size());
    }
}

/*
 * Four Robolectric tests, each with a new user on its own phone number, cover the rules the tool
 * screens keep. A level-0 user sees no tool entry in the add dialog and no tools layer on a
 * segment. A tool that sorts the list refuses to open while there is nothing to sort. A saved
 * matrix puts each item in the same quadrant on the strip summary and in the preview. A delete
 * fails, and the row stays, when the tool was already removed on the server.
 */
package com.landevo.tools;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.landevo.Activity.My.CustomerDetailsActivity;
import com.landevo.Activity.My.SubdivideActivity;
import com.landevo.Activity.Tools.MatrixPreviewActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules the tool screens rest on: the level gate, content tools, quadrants, a failed delete. */
public class ToolRulesTest extends ToolsTestBase {

    @Test
    public void levelZeroUsersGetNoToolsLayer() throws Exception {
        // Passing false skips /operate/addUser and stores user_level as false, so the user stays
        // at level 0.
        login("13800000451", false);
        addSegment("大客户");
        SubdivideActivity subdivide = openSubdivide();
        RecyclerView segments = subdivide.findViewById(R.id.rv_customer_list);
        waitFor(() -> count(segments) == 1);
        click(subdivide.findViewById(R.id.iv_customer_add));
        // The add dialog still opens for a level-0 user, but its tool entry is hidden rather than
        // left out.
        assertEquals(View.GONE, inDialog(R.id.iv_tool2).getVisibility());
        click(row(segments, 0));
        CustomerDetailsActivity details = next(subdivide, CustomerDetailsActivity.class);
        assertEquals(View.GONE, details.findViewById(R.id.ll_mode_all).getVisibility());
    }

    @Test
    public void toolsThatSortTheListNeedAList() throws Exception {
        // No segment is added here, so the sorting tool has nothing to work on.
        login("13800000452");
        SubdivideActivity subdivide = openSubdivide();
        click(subdivide.findViewById(R.id.iv_customer_add));
        click(inDialog(R.id.iv_tool2));
        ToolsListActivity list = next(subdivide, ToolsListActivity.class);
        RecyclerView sets = list.findViewById(R.id.rv_mode_tool);
        waitFor(() -> count(sets) > 0);
        click(rowWith(sets, R.id.tv_title, "分类"));
        assertEquals("您当前没有供此工具分析的内容，请先增加相关内容再使用此工具！", ShadowToast.getTextOfLatestToast());
        // A null next-started activity means the tap stopped at the toast and opened no screen.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void stripAndPreviewPutItemsInTheSameQuadrants() throws Exception {
        login("13800000453");
        String segment = addSegment("大客户");
        StringBuilder items = new StringBuilder();
        // Each pair is the x and y of one item: a (0.8, 0.2), b (0.8, 0.8), c (0.3, 0.8), d (0.3,
        // 0.3). Each item lands in a different quadrant, so quadrant order can be checked item by
        // item.
        double[][] points = {{0.8, 0.2}, {0.8, 0.8}, {0.3, 0.8}, {0.3, 0.3}};
        for (int i = 0; i < 4; i++) {
            // Item i is named by the letter 'a' + i, so the four are a to d. A comma goes before
            // every item but the first, which keeps the array valid JSON.
            items.append(i == 0 ? "" : ",").append("{\"MTI_Name\":\"").append((char) ('a' + i)).append("\",\"MTI_X\":")
                    .append(points[i][0]).append(",\"MTI_Y\":").append(points[i][1]).append(",\"MTI_FK1\":\"").append(segment).append("\"}");
        }
        // The matrix is saved in the segment context (OT 17) under tool set 6, and each item's
        // MTI_FK1 points at the same segment.
        post("/matrixtools/add_M_tool", "MTool", "{\"matrixTools\":{\"MT_Name\":\"矩阵\",\"TS_ID\":\"6\",\"OT_ID\":\"17\",\"MT_FK1\":\""
                + uid + "\",\"MT_FK2\":\"" + segment + "\"},\"matrixToolsItems\":[" + items + "]}");
        SubdivideActivity subdivide = openSubdivide();
        RecyclerView segments = subdivide.findViewById(R.id.rv_customer_list);
        waitFor(() -> count(segments) == 1);
        click(row(segments, 0));
        CustomerDetailsActivity details = next(subdivide, CustomerDetailsActivity.class);
        RecyclerView describes = details.findViewById(R.id.rv_mode_describe);
        waitFor(() -> count(describes) == 1);
        // The summary has one line per quadrant in a fixed order, and each line names the item
        // placed there.
        assertEquals("重要且紧急包括a\n紧急不重要包括b\n不重要不紧急包括c\n重要不紧急包括d", text(row(describes, 0), R.id.tv_de_msg));

        click(row(describes, 0));
        MatrixPreviewActivity preview = next(details, MatrixPreviewActivity.class);
        RecyclerView quadrants = preview.findViewById(R.id.rc_preview_att);
        // Quadrant i of the preview must hold item i as its first entry, the same order the
        // summary used.
        for (int i = 0; i < 4; i++) {
            View quadrant = row(quadrants, i);
            assertEquals(String.valueOf((char) ('a' + i)),
                    text(row(quadrant.findViewById(R.id.rv_preview_attitude), 0), R.id.tv_preview_item1));
        }
    }

    @Test
    public void deletingAToolGoneMeanwhileFails() throws Exception {
        login("13800000454");
        String segment = addSegment("大客户");
        String tool = post("/describetools/add_D_tool", "DTool", "{\"OT_ID\":\"17\",\"TS_ID\":\"2\",\"DT_FK1\":\"" + uid
                + "\",\"DT_FK2\":\"" + segment + "\",\"DT_Content1\":\"政策扶持\"}").getAsJsonObject("object").get("dt_ID").getAsString();
        SubdivideActivity subdivide = openSubdivide();
        RecyclerView segments = subdivide.findViewById(R.id.rv_customer_list);
        waitFor(() -> count(segments) == 1);
        click(row(segments, 0));
        CustomerDetailsActivity details = next(subdivide, CustomerDetailsActivity.class);
        RecyclerView describes = details.findViewById(R.id.rv_mode_describe);
        waitFor(() -> count(describes) == 1);
        get("/tools/deleteTool", "type", "0", "tool_ID", tool); // removed from another phone
        longClick(row(describes, 0));
        clickMenuItem(0);
        confirm();
        waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        // The main looper is idled after the toast so that any pending list update runs before the
        // count. The row must still be there.
        ShadowLooper.idleMainLooper();
        assertEquals(1, count(describes));
    }
}

/*
 * Robolectric test of the segments and solutions screen. A segment is created, with an empty name
 * refused first, then renamed. A solution is added. The one positioning cell that pairs them is
 * toggled to relate and unrelate them. Both items are then deleted through the long-press menu.
 * Each step is checked on screen and, where it matters, against the server lists.
 */
package com.landevo.tools;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.landevo.Activity.My.CustomerDetailsActivity;
import com.landevo.Activity.My.SolutionDetailsActivity;
import com.landevo.Activity.My.SubdivideActivity;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Segments and solutions created, edited, related on the positioning grid and deleted. */
public class SegmentsTest extends ToolsTestBase {

    @Test
    public void segmentAndSolutionAreCreatedEditedRelatedAndDeleted() throws Exception {
        login("13800000441");
        SubdivideActivity subdivide = openSubdivide();
        RecyclerView segments = subdivide.findViewById(R.id.rv_customer_list);
        RecyclerView solutions = subdivide.findViewById(R.id.rv_solution_list);
        RecyclerView grid = subdivide.findViewById(R.id.rv_location_list);

        click(subdivide.findViewById(R.id.iv_customer_add));
        click(inDialog(R.id.iv_tool1));
        CustomerDetailsActivity segment = next(subdivide, CustomerDetailsActivity.class);
        click(segment.findViewById(R.id.tv_title_right));
        // Saving with an empty name is refused with a toast.
        assertEquals("请输入客户细分名称", ShadowToast.getTextOfLatestToast());
        ((EditText) segment.findViewById(R.id.et_segment_name)).setText("大客户");
        ((EditText) segment.findViewById(R.id.et_segment_msg)).setText("年采购过千万");
        click(segment.findViewById(R.id.tv_title_right));
        waitFor(() -> rowText(segments, 0, R.id.tv_dm_upper).equals("大客户"));

        click(row(segments, 0));
        // Tapping a row reopens the same details screen, loaded with the saved description.
        CustomerDetailsActivity edit = next(subdivide, CustomerDetailsActivity.class);
        assertEquals("年采购过千万", ((EditText) edit.findViewById(R.id.et_segment_msg)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_segment_name)).setText("重点客户");
        click(edit.findViewById(R.id.tv_title_right));
        waitFor(() -> rowText(segments, 0, R.id.tv_dm_upper).equals("重点客户"));

        click(subdivide.findViewById(R.id.iv_solution_add));
        SolutionDetailsActivity solution = next(subdivide, SolutionDetailsActivity.class);
        ((EditText) solution.findViewById(R.id.et_solution_name)).setText("云方案");
        ((EditText) solution.findViewById(R.id.et_solution_msg)).setText("按年订阅");
        click(solution.findViewById(R.id.tv_title_right));
        // A solution row shows its description on the lower line.
        waitFor(() -> rowText(solutions, 0, R.id.tv_dm_lower).equals("按年订阅"));

        // Positioning: one cell, segment × solution; a tap relates them, a second tap unrelates.
        waitFor(() -> count(grid) == 1);
        View tick = row(grid, 0).findViewById(R.id.tv_location_item);
        assertEquals(View.GONE, tick.getVisibility());
        // Tapping the cell shows its tick and stores one relation on the server; a second tap
        // hides the tick and removes it.
        click(row(grid, 0));
        waitFor(() -> tick.getVisibility() == View.VISIBLE);
        assertEquals(1, relations().size());
        click(row(grid, 0));
        waitFor(() -> tick.getVisibility() == View.GONE);
        assertEquals(0, relations().size());

        // Long press, the first menu item, then confirm deletes the row.
        longClick(row(solutions, 0));
        clickMenuItem(0);
        confirm();
        // With no solutions left, the list shows a placeholder row whose tv_no_msg has text.
        waitFor(() -> rowText(solutions, 0, R.id.tv_no_msg).length() > 0);
        longClick(row(segments, 0));
        clickMenuItem(0);
        confirm();
        // After the segment is deleted too, both server lists are empty.
        waitFor(() -> get("/customerSegment/getList", "uid", uid).getAsJsonArray("data").size() == 0);
        assertEquals(0, get("/solution/getList", "uid", uid).getAsJsonArray("data").size());
    }

    private JsonArray relations() throws Exception {
        // The relations stored between the user's segments and solutions.
        return get("/customerSegment/findrelation", "uid", uid).getAsJsonArray("data");
    }
}

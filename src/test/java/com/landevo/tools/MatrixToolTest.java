/*
 * Robolectric test of the need matrix tool, run at a fixed screen size. An unplaced segment is
 * dragged to a point in the matrix, the matrix is saved under a new name and previewed by
 * quadrant, and the study entry opens a video. The quadrant then appears in the tool list's
 * description and on the segments tab. Opening the description shows the renamed preview, whose
 * edit entry returns to the editor.
 */
package com.landevo.tools;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landevo.Activity.Tools.MatrixPreviewActivity;
import com.landevo.Activity.Tools.MatrixToolActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Activity.VideoActivity;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Segments placed on the need matrix, previewed by quadrant, and the matrix's class. */
@Config(qualifiers = "w360dp-h760dp")
public class MatrixToolTest extends ToolsTestBase {

    @Test
    public void placeASegmentPreviewItAndStudyTheClass() throws Exception {
        login("13800000431");
        ToolsListActivity list = segmentsToolList();
        RecyclerView sets = list.findViewById(R.id.rv_mode_tool);

        click(rowWith(sets, R.id.tv_title, "矩阵"));
        MatrixToolActivity matrix = waitNext(list, MatrixToolActivity.class);
        RecyclerView unplaced = matrix.findViewById(R.id.rv_no_attitude);
        ShadowLooper.idleMainLooper();
        // The list's two segments start unplaced.
        assertEquals(2, count(unplaced));
        assertEquals("重要且紧急", ((TextView) matrix.findViewById(R.id.quadrant1)).getText().toString());

        // Saving with nothing placed is refused with a toast.
        click(matrix.findViewById(R.id.tv_title_right));
        assertEquals("请添加数据", ShadowToast.getTextOfLatestToast());
        click(matrix.findViewById(R.id.tv_attitude_name)); // renames, adds no card
        ((EditText) inDialog(R.id.et_dialog_input)).setText("我的矩阵");
        click(inDialog(R.id.tv_dialog_sure));

        // Into the top right: urgent and important.
        drag(matrix, rowWith(unplaced, R.id.tv_attitude_item_name, "大客户"), matrix.findViewById(R.id.matrix_view), 0.8f, 0.2f);
        // The dropped card leaves the unplaced list, so its count falls from 2 to 1.
        assertEquals(1, count(unplaced));
        TextView save = matrix.findViewById(R.id.tv_title_right);
        click(save);
        // The save label clears once the save is done.
        waitFor(() -> save.getText().length() == 0);

        click(matrix.findViewById(R.id.iv_share));
        click(inDialog(R.mipmap.new_tool_preview));
        MatrixPreviewActivity preview = next(matrix, MatrixPreviewActivity.class);
        RecyclerView quadrants = preview.findViewById(R.id.rc_preview_att);
        View first = row(quadrants, 0);
        assertEquals("重要且紧急", text(first, R.id.tv_preview_attitude));
        assertEquals("大客户", text(row(first.findViewById(R.id.rv_preview_attitude), 0), R.id.tv_preview_item1));
        // Row 0 lists the placed segment; row 3, a quadrant with nothing in it, shows the
        // placeholder item.
        assertEquals("无", text(row(quadrants, 3), R.id.tv_preview_item1));

        click(preview.findViewById(R.id.iv_share));
        // The study entry in the preview's dialog opens a video on identifying customer needs.
        click(inDialog(R.mipmap.new_tool_study));
        VideoActivity video = waitNext(preview, VideoActivity.class);
        assertEquals("如何识别客户需求", ((TextView) video.findViewById(R.id.tv_video_title)).getText().toString());

        click(matrix.findViewById(R.id.iv_title_back));
        RecyclerView describes = list.findViewById(R.id.rv_mode_describe);
        waitFor(() -> count(describes) == 1);
        // The summary is the quadrant name, 包括, then the segment, with no trailing ";".
        assertEquals("重要且紧急包括大客户", text(row(describes, 0), R.id.tv_de_msg));
        // Opened again, the segments tab shows the segment's quadrant.
        RecyclerView segments = openSubdivide().findViewById(R.id.rv_customer_list);
        // On the segments tab the segment row's lower line shows its quadrant.
        waitFor(() -> text(rowWith(segments, R.id.tv_dm_upper, "大客户"), R.id.tv_dm_lower).equals("重要且紧急"));

        // Opened from the list, the preview shows the new name and 编辑 opens the editor.
        click(row(describes, 0));
        MatrixPreviewActivity listed = next(list, MatrixPreviewActivity.class);
        // The preview opened from the list carries the saved rename.
        assertEquals("我的矩阵", ((TextView) listed.findViewById(R.id.tv_preview_title)).getText().toString());
        click(listed.findViewById(R.id.iv_share));
        click(inDialog(R.mipmap.new_tool_edit));
        next(listed, MatrixToolActivity.class);
    }
}

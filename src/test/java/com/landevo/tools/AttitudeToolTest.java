/*
 * Robolectric tests of the classification tool opened from the segments tool list. The user drags
 * unsorted segment cards onto class rows, saves, and previews the result. Back on the list, a
 * description row sums up the saved classes. A reopened classification loads its saved name and
 * cards and can be edited and saved again. The second test, run on a tall screen, drops a card
 * into the empty room below the last class and checks that it stays unsorted.
 */
package com.landevo.tools;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landevo.Activity.Tools.AttitudeActivity;
import com.landevo.Activity.Tools.AttitudePreviewActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The user's segments classified by value with the attitude (class) tool, then previewed. */
public class AttitudeToolTest extends ToolsTestBase {

    @Test
    public void classifySegmentsSaveAndPreview() throws Exception {
        // Each test here logs in with a phone number of its own.
        login("13800000421");
        ToolsListActivity list = segmentsToolList();
        RecyclerView sets = list.findViewById(R.id.rv_mode_tool);

        click(rowWith(sets, R.id.tv_title, "分类"));
        AttitudeActivity attitude = waitNext(list, AttitudeActivity.class);
        RecyclerView classes = attitude.findViewById(R.id.rv_attitude);
        RecyclerView unsorted = attitude.findViewById(R.id.rv_no_attitude);
        ShadowLooper.idleMainLooper();
        // Three class rows are present before anything is placed.
        assertEquals(3, count(classes));
        assertEquals(2, count(unsorted)); // the list's two segments wait to be classified

        // Saving with no card placed is refused with a toast.
        click(attitude.findViewById(R.id.tv_title_right));
        assertEquals("请分类数据", ShadowToast.getTextOfLatestToast());
        click(attitude.findViewById(R.id.tv_attitude_name)); // renames, adds no card
        ((EditText) inDialog(R.id.et_dialog_input)).setText("我的分类");
        click(inDialog(R.id.tv_dialog_sure));

        // Dropping onto the first class row moves the card out of the unsorted list, so its count
        // falls from 2 to 1.
        drag(attitude, rowWith(unsorted, R.id.tv_attitude_item_name, "大客户"), classes.getChildAt(0));
        assertEquals(1, count(unsorted));
        TextView save = attitude.findViewById(R.id.tv_title_right);
        click(save);
        // The save label clears once the save is done, so an empty label marks completion.
        waitFor(() -> save.getText().length() == 0);

        click(attitude.findViewById(R.id.iv_share));
        // The dialog's entries are found by their icon resources; the preview icon opens the
        // preview.
        click(inDialog(R.mipmap.new_tool_preview));
        AttitudePreviewActivity preview = next(attitude, AttitudePreviewActivity.class);
        RecyclerView previewed = preview.findViewById(R.id.rc_preview_att);
        View classA = row(previewed, 0);
        assertEquals("A类", text(classA, R.id.tv_preview_attitude));
        assertEquals("大客户", text(row(classA.findViewById(R.id.rv_preview_attitude), 0), R.id.tv_preview_item1));
        // Row 1, the second class with no cards, shows the placeholder item instead.
        assertEquals("无", text(row(previewed, 1), R.id.tv_preview_item1));

        click(preview.findViewById(R.id.iv_title_back));
        click(attitude.findViewById(R.id.iv_title_back));
        RecyclerView describes = list.findViewById(R.id.rv_mode_describe);
        waitFor(() -> count(describes) == 1);
        // The summary joins the class name and its items and ends with ";", here "A类包括大客户;".
        assertEquals("A类包括大客户;", text(row(describes, 0), R.id.tv_de_msg));

        // Opened again, the saved classification is edited and updated.
        click(rowWith(sets, R.id.tv_title, "分类"));
        AttitudeActivity again = next(list, AttitudeActivity.class);
        RecyclerView unsortedAgain = again.findViewById(R.id.rv_no_attitude);
        // The rename from the first pass was saved along with the cards.
        assertEquals("我的分类", ((TextView) again.findViewById(R.id.tv_attitude_name)).getText().toString());
        ShadowLooper.idleMainLooper();
        drag(again, rowWith(unsortedAgain, R.id.tv_attitude_item_name, "小客户"),
                ((RecyclerView) again.findViewById(R.id.rv_attitude)).getChildAt(0));
        TextView saveAgain = again.findViewById(R.id.tv_title_right);
        // Placing a card brings the save label back, so there is something to save again.
        assertEquals("保存", saveAgain.getText().toString());
        click(saveAgain);
        waitFor(() -> saveAgain.getText().length() == 0);
        click(again.findViewById(R.id.iv_title_back));
        // A second card in the same class is joined with "、", giving "A类包括大客户、小客户;".
        waitFor(() -> text(row(describes, 0), R.id.tv_de_msg).equals("A类包括大客户、小客户;"));

        // 编辑 on the preview opened from the list opens the editor.
        click(row(describes, 0));
        AttitudePreviewActivity listed = next(list, AttitudePreviewActivity.class);
        click(listed.findViewById(R.id.iv_share));
        click(inDialog(R.mipmap.new_tool_edit));
        next(listed, AttitudeActivity.class);
    }

    /** On a tall screen the class list leaves empty room below its last row. */
    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void aCardDroppedBelowTheLastClassStaysUnsorted() throws Exception {
        login("13800000422");
        ToolsListActivity list = segmentsToolList();
        click(rowWith(list.findViewById(R.id.rv_mode_tool), R.id.tv_title, "分类"));
        AttitudeActivity attitude = waitNext(list, AttitudeActivity.class);
        RecyclerView unsorted = attitude.findViewById(R.id.rv_no_attitude);
        ShadowLooper.idleMainLooper();

        // The drop point sits at 50% of the class list's width and 95% of its height, below the
        // last row on this tall screen.
        drag(attitude, rowWith(unsorted, R.id.tv_attitude_item_name, "大客户"),
                attitude.findViewById(R.id.rv_attitude), 0.5f, 0.95f);
        assertEquals(2, count(unsorted));
        // The card is still found among the unsorted rows.
        rowWith(unsorted, R.id.tv_attitude_item_name, "大客户");
    }
}

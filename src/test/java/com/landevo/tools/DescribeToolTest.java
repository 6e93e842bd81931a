/*
 * A single scenario on a describe tool. It opens PEST from the "大客户" segment, is refused a blank
 * name, renames the tool, fills the first card and saves. Back on the segment, exactly one
 * describe entry must list the tool and the text. The preview shows the name, the filled card, and
 * "无" for the empty one. Editing again from the preview's share menu fills the second card and
 * renames the tool; the preview must show both changes on return, and the server must hold both
 * cards and the new name. type focuses a card before setting its text.
 */
package com.landevo.tools;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landevo.Activity.My.CustomerDetailsActivity;
import com.landevo.Activity.Tools.DescribeToolActivity;
import com.landevo.Activity.Tools.DescribeToolPreviewActivity;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** A describe tool filled in, saved, previewed and edited. */
public class DescribeToolTest extends ToolsTestBase {

    @Test
    public void fillInSaveThenEditADescribeTool() throws Exception {
        login("13800000391");
        CustomerDetailsActivity segment = openSegment("大客户");
        RecyclerView describes = segment.findViewById(R.id.rv_mode_describe);
        click(rowWith(segment.findViewById(R.id.rv_mode_tool), R.id.tv_title, "PEST"));
        DescribeToolActivity editor = waitNext(segment, DescribeToolActivity.class);

        // Renaming to nothing is refused.
        click(editor.findViewById(R.id.tv_tool_de_name));
        ((EditText) inDialog(R.id.et_dialog_input)).setText(" ");
        click(inDialog(R.id.tv_dialog_sure));
        assertEquals("请输入", ShadowToast.getTextOfLatestToast());
        click(editor.findViewById(R.id.tv_tool_de_name));
        ((EditText) inDialog(R.id.et_dialog_input)).setText("我的分析");
        click(inDialog(R.id.tv_dialog_sure));

        // Fills only the first card; the second stays empty until the later edit.
        type(row(editor.findViewById(R.id.rv_de_tool), 0), "政策扶持");
        TextView save = editor.findViewById(R.id.tv_title_right);
        click(save);
        // The save button's text empties once saving is done, so the test waits for that before
        // leaving.
        waitFor(() -> save.getText().length() == 0);
        click(editor.findViewById(R.id.iv_title_back));
        waitFor(() -> count(describes) == 1);
        assertEquals("来自于：PEST", text(row(describes, 0), R.id.tv_de_title));
        assertEquals("政策扶持", text(row(describes, 0), R.id.tv_de_msg));

        click(row(describes, 0));
        DescribeToolPreviewActivity preview = next(segment, DescribeToolPreviewActivity.class);
        assertEquals("我的分析", ((TextView) preview.findViewById(R.id.tv_preview_title)).getText().toString());
        RecyclerView items = preview.findViewById(R.id.rc_preview_de);
        assertEquals("政策扶持", text(row(items, 0), R.id.rv_preview_de));
        // An unfilled card previews as "无".
        assertEquals("无", text(row(items, 1), R.id.rv_preview_de));

        click(preview.findViewById(R.id.iv_share));
        click(inDialog(R.mipmap.new_tool_edit));
        DescribeToolActivity again = next(preview, DescribeToolActivity.class);
        type(row(again.findViewById(R.id.rv_de_tool), 1), "经济回暖");
        click(again.findViewById(R.id.tv_tool_de_name));
        ((EditText) inDialog(R.id.et_dialog_input)).setText("新分析");
        click(inDialog(R.id.tv_dialog_sure));
        TextView saveAgain = again.findViewById(R.id.tv_title_right);
        click(saveAgain);
        waitFor(() -> saveAgain.getText().length() == 0);
        click(again.findViewById(R.id.iv_title_back));
        // The preview shows the edits on return without being reopened.
        assertEquals("经济回暖", text(row(items, 1), R.id.rv_preview_de));
        assertEquals("新分析", ((TextView) preview.findViewById(R.id.tv_preview_title)).getText().toString());
        click(preview.findViewById(R.id.iv_share));
        click(inDialog(R.mipmap.new_tool_edit));
        assertEquals("新分析", ((TextView) next(preview, DescribeToolActivity.class).findViewById(R.id.tv_tool_de_name)).getText().toString());

        // Both card positions hold their own text, so the second save kept the first card's
        // content.
        assertEquals("政策扶持", savedContent("17", segmentId, "2", 1));
        assertEquals("经济回暖", savedContent("17", segmentId, "2", 2));
        assertEquals("新分析", savedDescribe("17", segmentId, "2").get("dt_Name").getAsString());
    }

    /** Types into a card as the user does: the card takes focus, then the text changes. */
    private static void type(View card, String text) {
        EditText edit = card.findViewById(R.id.et_de_tool_add);
        edit.requestFocus();
        edit.setText(text);
    }
}

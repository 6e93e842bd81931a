/*
 * Robolectric test of a segment's SWOT tool. The test opens the SO quadrant and enters a strength,
 * returns the editor's result, and checks it with savedContent (object type 17, the segment, set
 * 11). It then enters the quadrant strategy (set 12, field 1) and, back on the SWOT, the
 * integrated strategy (set 12, field 5).
 */
package com.landevo.tools;

import android.widget.TextView;

import com.landevo.Activity.AddDescribeActivity;
import com.landevo.Activity.My.CustomerDetailsActivity;
import com.landevo.Activity.Tools.SwotToolActivity;
import com.landevo.Activity.Tools.SwotToolDescribeActivity;
import com.landevo.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A SWOT of a segment, one quadrant's factors and strategy, then the integrated strategy. */
public class SwotToolTest extends ToolsTestBase {

    @Test
    public void quadrantFactorsAndStrategiesAreSaved() throws Exception {
        login("13800000401");
        CustomerDetailsActivity segment = openSegment("大客户");
        click(rowWith(segment.findViewById(R.id.rv_mode_tool), R.id.tv_title, "SWOT"));
        SwotToolActivity swot = waitNext(segment, SwotToolActivity.class);
        TextView so = swot.findViewById(R.id.tv_content_1);
        waitFor(() -> "发挥优势，抓住机遇".contentEquals(so.getHint()));

        click(so);
        SwotToolDescribeActivity quadrant = next(swot, SwotToolDescribeActivity.class);
        TextView strategy = quadrant.findViewById(R.id.tv_content_4);
        waitFor(() -> "发挥优势，抓住机遇".contentEquals(strategy.getHint()));
        // The quadrant screen is titled with the quadrant it was opened from.
        assertEquals("SO", ((TextView) quadrant.findViewById(R.id.tv_title)).getText().toString());
        // The strength is kept in the competition analysis (set 11, field 4) of the segment.
        AddDescribeActivity editor = edit(quadrant, quadrant.findViewById(R.id.ll_content_2), "产品成熟");
        // The editor is titled for the field being edited, here the strength.
        assertEquals("优势", ((TextView) editor.findViewById(R.id.tv_title)).getText().toString());
        returnResult(quadrant, editor);
        waitFor(() -> savedContent("17", segmentId, "11", 4).equals("产品成熟"));
        // The SO strategy is field 1 of the SWOT (set 12).
        returnResult(quadrant, edit(quadrant, strategy, "以产品抢市场"));
        waitFor(() -> savedContent("17", segmentId, "12", 1).equals("以产品抢市场"));
        click(quadrant.findViewById(R.id.iv_title_back));
        // Back on the SWOT, the SO cell shows the saved strategy.
        waitFor(() -> "以产品抢市场".contentEquals(so.getText()));

        edit(swot, swot.findViewById(R.id.et_all), "先守住老客户");
        waitFor(() -> savedContent("17", segmentId, "12", 5).equals("先守住老客户"));
        // Saving field 5 leaves field 1 unchanged.
        assertEquals("以产品抢市场", savedContent("17", segmentId, "12", 1));
    }
}

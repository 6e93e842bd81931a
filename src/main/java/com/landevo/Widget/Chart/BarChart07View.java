/*
 * The setters copy labels and values into its own lists and request a redraw. onDraw uses static
 * helpers of LineChart03View for the axis top and step, the grid and the value-to-y mapping, so
 * both charts derive their scale from the same code. The plot area is the padded view minus a 10
 * dp top gap and a 24 dp bottom band, where the labels are drawn.
 */
package com.landevo.Widget.Chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 柱状图
 * Draws one bar per value over a value grid, each bar centred in its slot with its label under
 * it. There is a slot for every label and every value, so blank labels leave empty slots.
 */
public class BarChart07View extends View {

    private static final int LABEL_COLOR = Color.parseColor("#999999");
    private static final int BAR_COLOR = Color.parseColor("#5B9BF0");
    private static final float TOP_DP = 10;
    private static final float BOTTOM_DP = 24;

    /**
     * Both stay 0 until setAxis is called; onDraw passes them to the LineChart03View helpers as
     * they are.
     */
    private double mAxisMax;
    private double mAxisSteps;
    private final List<String> mLabels = new ArrayList<>();
    private final List<Double> mDataSet = new ArrayList<>();

    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart07View(Context context) {
        this(context, null);
    }

    public BarChart07View(Context context, AttributeSet attrs) {
        super(context, attrs);
        // dp() reads getResources, so the paints are set up only after super has run.
        mGridPaint.setStrokeWidth(dp(1));
        mLabelPaint.setColor(LABEL_COLOR);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mLabelPaint.setTextSize(dp(10));
        mBarPaint.setColor(BAR_COLOR);
    }

    /**
     * Sets the value axis: it runs from 0 to max with a grid line every steps.
     */
    public void setAxis(double max, double steps) {
        mAxisMax = max;
        mAxisSteps = steps;
        invalidate();
    }

    /**
     * Labels, one per slot from left to right.
     */
    public void setLabels(List<String> labels) {
        mLabels.clear();
        mLabels.addAll(labels);
        invalidate();
    }

    /**
     * The bar values, one per slot from left to right.
     */
    public void setDataSet(LinkedList<Double> dataSet) {
        mDataSet.clear();
        mDataSet.addAll(dataSet);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop() + dp(TOP_DP);
        float bottom = getHeight() - getPaddingBottom() - dp(BOTTOM_DP);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // A view too small for the top gap and bottom band draws nothing, not even the grid.
        if (bottom <= top || right <= left) {
            return;
        }
        double axisTop = LineChart03View.axisTop(mAxisMax, mAxisSteps);
        double steps = LineChart03View.axisSteps(mAxisMax, mAxisSteps);
        LineChart03View.drawGrid(canvas, mGridPaint, axisTop, steps, left, right, top, bottom);

        // One slot per label or value, whichever list is longer: 7 labels with 5 values give 7
        // slots, and the last two have no bar. With 700 px of width, slots are 100 px and bars 50
        // px wide.
        int slots = Math.max(mLabels.size(), mDataSet.size());
        if (slots == 0) {
            return;
        }
        float slotWidth = (right - left) / slots;
        float barWidth = slotWidth / 2;
        for (int i = 0; i < mDataSet.size(); i++) {
            Double v = mDataSet.get(i);
            // Null, zero and negative values take up their slot but draw no bar.
            if (v == null || v <= 0) {
                continue;
            }
            // Slot i is centred half a slot in: with left 0 and 100 px slots, i = 2 is centred at
            // 250.
            float centre = left + slotWidth * (i + 0.5f);
            float y = LineChart03View.valueToY(v, axisTop, top, bottom);
            canvas.drawRect(centre - barWidth / 2, y, centre + barWidth / 2, bottom, mBarPaint);
        }
        // The baseline sits half the bottom band plus half the text size below the plot: 12 dp + 5
        // dp with the 10 dp text.
        float baseline = bottom + dp(BOTTOM_DP) / 2 + mLabelPaint.getTextSize() / 2;
        for (int i = 0; i < mLabels.size(); i++) {
            String label = mLabels.get(i);
            if (label != null) {
                canvas.drawText(label, left + slotWidth * (i + 0.5f), baseline, mLabelPaint);
            }
        }
    }

    /**
     * Converts dp to px with the current display density.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

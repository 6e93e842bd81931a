package com.landevo.Widget.Chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 折线图左侧的数值轴
 * The value axis of a LineChart03View, drawn on its own so it stays in place while the chart
 * scrolls. It uses the chart's vertical layout, so with the same height and axis its tick labels
 * line up with the chart's grid lines.
 */
public class LineChart03View_left extends View {

    private static final int LABEL_COLOR = Color.parseColor("#999999");
    private static final int AXIS_COLOR = Color.parseColor("#CCCCCC");

    private double mAxisMax;
    private double mAxisSteps;
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart03View_left(Context context) {
        this(context, null);
    }

    public LineChart03View_left(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabelPaint.setColor(LABEL_COLOR);
        mLabelPaint.setTextAlign(Paint.Align.RIGHT);
        mLabelPaint.setTextSize(dp(10));
        mAxisPaint.setColor(AXIS_COLOR);
        mAxisPaint.setStrokeWidth(dp(1));
    }

    /**
     * Sets the value axis: it runs from 0 to max with a tick every steps.
     */
    public void setAxis(double max, double steps) {
        mAxisMax = max;
        mAxisSteps = steps;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Same bands and mapping as the chart, so each tick label sits level with its grid line.
        float top = getPaddingTop() + dp(LineChart03View.AXIS_TOP_DP);
        float bottom = getHeight() - getPaddingBottom() - dp(LineChart03View.AXIS_BOTTOM_DP);
        if (bottom <= top) {
            return;
        }
        double axisTop = LineChart03View.axisTop(mAxisMax, mAxisSteps);
        double steps = LineChart03View.axisSteps(mAxisMax, mAxisSteps);
        float x = getWidth() - getPaddingRight();
        canvas.drawLine(x, top, x, bottom, mAxisPaint);
        // Moves the baseline down by a third of the text size so the digits centre on the tick.
        float textOffset = mLabelPaint.getTextSize() / 3;
        // Starts at zero, so the zero line is labelled too. E.g. max 100, steps 20: 0, 20, 40, 60,
        // 80, 100.
        for (double v = 0; v <= axisTop; v += steps) {
            float y = LineChart03View.valueToY(v, axisTop, top, bottom);
            // Right-aligned 4dp left of the axis line; the text stays 10dp whatever size the
            // chart's labels use.
            canvas.drawText(LineChart03View.format(v), x - dp(4), y + textOffset, mLabelPaint);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

package com.landevo.Widget.Chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import org.xclcharts.chart.LineData;
import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 折线图
 * Draws the plot part of a line chart: the value grid, the lines with their dots and the category
 * labels under them. The value axis labels are drawn by LineChart03View_left, which sits beside
 * this view and uses the same vertical layout, so the chart can scroll while the axis stays.
 * Point i of every line sits over label i; labels beyond the last point stay without a point.
 */
public class LineChart03View extends View {

    /** Room above the top of the axis, for the top tick and the point labels. */
    static final float AXIS_TOP_DP = 20;
    /** Room under the zero line, for the category labels. */
    static final float AXIS_BOTTOM_DP = 30;

    /**
     * Grid, axis and label colours; the value axis view uses the same grey for its line and
     * labels.
     */
    private static final int GRID_COLOR = Color.parseColor("#E5E5E5");
    private static final int AXIS_COLOR = Color.parseColor("#CCCCCC");
    private static final int LABEL_COLOR = Color.parseColor("#999999");

    private double mAxisMax;
    private double mAxisSteps;
    private final List<String> mLabels = new ArrayList<>();
    private final List<LineData> mLines = new ArrayList<>();
    private float mLabelsSize = 10;

    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public LineChart03View(Context context) {
        this(context, null);
    }

    public LineChart03View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridPaint.setStrokeWidth(dp(1));
        mLabelPaint.setColor(LABEL_COLOR);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(dp(2));
        mDotPaint.setStrokeWidth(dp(2));
    }

    /**
     * Sets the value axis: it runs from 0 to max with a grid line every steps.
     */
    public void setAxis(double max, double steps) {
        // A step of zero or less makes axisSteps split the axis in five.
        mAxisMax = max;
        mAxisSteps = steps;
        invalidate();
    }

    /**
     * Category labels, one per slot from left to right.
     */
    public void setLabels(List<String> labels) {
        // The list is copied, so later changes to the caller's list show only after the next call.
        mLabels.clear();
        mLabels.addAll(labels);
        invalidate();
    }

    /**
     * Text size of the category labels, in dp (10 until set).
     */
    public void setLabelsSize(float size) {
        mLabelsSize = size;
        invalidate();
    }

    /**
     * Replaces the drawn lines with the given ones.
     */
    public void addChartsLine(LinkedList<LineData> lines) {
        mLines.clear();
        mLines.addAll(lines);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop() + dp(AXIS_TOP_DP);
        float bottom = getHeight() - getPaddingBottom() - dp(AXIS_BOTTOM_DP);
        // Too short for both bands: nothing is drawn, not even the grid.
        if (bottom <= top) {
            return;
        }
        // The same calls as LineChart03View_left, so grid lines and tick labels fall at the same
        // heights.
        double axisTop = axisTop(mAxisMax, mAxisSteps);
        double steps = axisSteps(mAxisMax, mAxisSteps);

        drawGrid(canvas, mGridPaint, axisTop, steps, getPaddingLeft(), getWidth() - getPaddingRight(), top, bottom);

        // Slots are the longer of the labels and the longest line, so every point has an x inside
        // the view.
        int slots = mLabels.size();
        for (LineData line : mLines) {
            if (line.getDataSet() != null) {
                slots = Math.max(slots, line.getDataSet().size());
            }
        }
        if (slots == 0) {
            return;
        }
        mLabelPaint.setTextSize(dp(mLabelsSize));
        float widest = 0;
        for (String label : mLabels) {
            if (label != null) {
                widest = Math.max(widest, mLabelPaint.measureText(label));
            }
        }
        // Keeps the end labels, centred on their slots, inside the view; never under 16dp.
        float inset = Math.max(dp(16), widest / 2 + dp(2));
        float left = getPaddingLeft() + inset;
        float right = getWidth() - getPaddingRight() - inset;
        // One slot puts everything at the left inset. E.g. 5 slots with 400px between the insets
        // lie 100px apart.
        float slotWidth = slots > 1 ? (right - left) / (slots - 1) : 0;

        for (int i = 0; i < mLabels.size(); i++) {
            String label = mLabels.get(i);
            if (label != null) {
                canvas.drawText(label, left + slotWidth * i, bottom + dp(AXIS_BOTTOM_DP) / 2 + mLabelPaint.getTextSize() / 2, mLabelPaint);
            }
        }

        for (LineData line : mLines) {
            List<Double> values = line.getDataSet();
            if (values == null || values.isEmpty()) {
                continue;
            }
            mPath.reset();
            boolean started = false;
            for (int i = 0; i < values.size(); i++) {
                Double v = values.get(i);
                // A null leaves no dot, but the path joins the points on either side of it.
                if (v == null) {
                    continue;
                }
                float x = left + slotWidth * i;
                float y = valueToY(v, axisTop, top, bottom);
                if (started) {
                    mPath.lineTo(x, y);
                } else {
                    mPath.moveTo(x, y);
                    started = true;
                }
            }
            mLinePaint.setColor(line.getLineColor());
            canvas.drawPath(mPath, mLinePaint);

            // Dots follow the whole path so they sit on top of it.
            for (int i = 0; i < values.size(); i++) {
                Double v = values.get(i);
                if (v == null) {
                    continue;
                }
                float x = left + slotWidth * i;
                float y = valueToY(v, axisTop, top, bottom);
                drawDot(canvas, line, x, y);
                if (line.getLabelVisible()) {
                    // Point labels share the category paint and size; the grey is put back for the
                    // next frame's category labels.
                    mLabelPaint.setColor(line.getLineColor());
                    canvas.drawText(format(v), x, y - dp(6), mLabelPaint);
                    mLabelPaint.setColor(LABEL_COLOR);
                }
            }
        }
    }

    private void drawDot(Canvas canvas, LineData line, float x, float y) {
        // Only the ring style draws a dot; any other style draws none.
        if (line.getDotStyle() == XEnum.DotStyle.RING) {
            // A white disc with a ring in the line colour.
            mDotPaint.setStyle(Paint.Style.FILL);
            mDotPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, dp(3.5f), mDotPaint);
            mDotPaint.setStyle(Paint.Style.STROKE);
            mDotPaint.setColor(line.getLineColor());
            canvas.drawCircle(x, y, dp(3.5f), mDotPaint);
        }
    }

    /** The top of the value axis: max, or one step when max is below a step (e.g. all zero). */
    static double axisTop(double max, double steps) {
        // E.g. max 100, steps 0: step 20, top 100; max 0, steps 0: step 1, top 1. Never zero, so
        // valueToY can divide by it.
        double s = axisSteps(max, steps);
        return max < s ? s : max;
    }

    /** The grid step; without a usable step the axis is split in five. */
    static double axisSteps(double max, double steps) {
        if (steps > 0) {
            return steps;
        }
        return max > 0 ? max / 5 : 1;
    }

    /** The value grid, with the zero line drawn darker as the category axis. */
    static void drawGrid(Canvas canvas, Paint paint, double axisTop, double steps, float left, float right, float top, float bottom) {
        paint.setColor(GRID_COLOR);
        // Starts one step up; the zero line is drawn after, in the darker axis colour.
        for (double v = steps; v <= axisTop; v += steps) {
            float y = valueToY(v, axisTop, top, bottom);
            canvas.drawLine(left, y, right, y, paint);
        }
        paint.setColor(AXIS_COLOR);
        canvas.drawLine(left, bottom, right, bottom, paint);
    }

    /**
     * Values outside 0..axisTop are drawn at the edge. E.g. top 20, bottom 220, axisTop 100, value
     * 25 gives 170.
     */
    static float valueToY(double value, double axisTop, float top, float bottom) {
        double v = Math.max(0, Math.min(value, axisTop));
        return (float) (bottom - (bottom - top) * v / axisTop);
    }

    /** Whole numbers without ".0": 12.0 gives "12", 12.5 gives "12.5". */
    static String format(double v) {
        // Infinities are kept as text rather than cast to a long; NaN fails the first test.
        if (v == Math.floor(v) && !Double.isInfinite(v)) {
            return String.valueOf((long) v);
        }
        return String.valueOf(v);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

// Small stand-in for LChart (com.lixs.charts.BarChart.BarChart), written from the app's calls:
// a plain bar chart with a value axis, axis titles and bar labels; a tap on a bar reports its index.
package com.lixs.charts.BarChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends View {

    public interface IItemOnClick {
        void onItemOnClick(int position);
    }

    private static final int AXIS_COLOR = Color.parseColor("#999999");
    private static final int TEXT_COLOR = Color.parseColor("#666666");
    private static final int BAR_COLOR = Color.parseColor("#4A90E2");
    private static final int TICK_COUNT = 5;

    private final List<Double> mDatas = new ArrayList<>();
    private final List<String> mLabels = new ArrayList<>();
    private String mXText = "";
    private String mYText = "";
    private IItemOnClick mItemOnClick;

    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Plot area of the last draw, used to find the tapped bar.
    private float mPlotLeft;
    private float mPlotRight;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAxisPaint.setColor(AXIS_COLOR);
        mAxisPaint.setStrokeWidth(dp(1));
        mBarPaint.setColor(BAR_COLOR);
        mTextPaint.setColor(TEXT_COLOR);
        mTextPaint.setTextSize(dp(10));
    }

    public void setDatas(List<Double> datas, List<String> labels) {
        // Copied, because the callers clear and refill their own lists for the next draw.
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        mLabels.clear();
        if (labels != null) {
            mLabels.addAll(labels);
        }
        invalidate();
    }

    public void setXText(String text) {
        mXText = text == null ? "" : text;
        invalidate();
    }

    public void setYText(String text) {
        mYText = text == null ? "" : text;
        invalidate();
    }

    public void setOnItemOnClick(IItemOnClick itemOnClick) {
        mItemOnClick = itemOnClick;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double max = 0;
        for (Double d : mDatas) {
            if (d != null && d > max) {
                max = d;
            }
        }
        double step = niceStep(max / TICK_COUNT);
        double top = step * TICK_COUNT;
        while (top < max) {
            top += step;
        }

        float textHeight = mTextPaint.getTextSize();
        float plotTop = getPaddingTop() + textHeight * 2.5f;
        float plotBottom = getHeight() - getPaddingBottom() - textHeight * 2f;
        float widestTick = mTextPaint.measureText(format(top));
        mPlotLeft = getPaddingLeft() + widestTick + dp(8);
        mPlotRight = getWidth() - getPaddingRight() - Math.max(mTextPaint.measureText(mXText), dp(8)) - dp(8);
        if (plotBottom <= plotTop || mPlotRight <= mPlotLeft) {
            return;
        }

        // Value ticks with their grid lines, from 0 up to the top of the axis.
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (double v = 0; v <= top + step / 2; v += step) {
            float y = (float) (plotBottom - (plotBottom - plotTop) * v / top);
            canvas.drawText(format(v), mPlotLeft - dp(4), y + textHeight / 3, mTextPaint);
            if (v > 0) {
                mAxisPaint.setAlpha(60);
                canvas.drawLine(mPlotLeft, y, mPlotRight, y, mAxisPaint);
                mAxisPaint.setAlpha(255);
            }
        }
        canvas.drawLine(mPlotLeft, plotTop, mPlotLeft, plotBottom, mAxisPaint);
        canvas.drawLine(mPlotLeft, plotBottom, mPlotRight, plotBottom, mAxisPaint);

        // Axis titles: Y above the value axis, X at the right end of the category axis.
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(mYText, getPaddingLeft(), plotTop - textHeight, mTextPaint);
        canvas.drawText(mXText, mPlotRight + dp(4), plotBottom + textHeight / 3, mTextPaint);

        int count = mDatas.size();
        if (count == 0) {
            return;
        }
        float slot = (mPlotRight - mPlotLeft) / count;
        float barWidth = slot * 0.6f;
        // Labels that would run into each other are thinned out to every n-th one.
        float widestLabel = 0;
        for (String label : mLabels) {
            widestLabel = Math.max(widestLabel, mTextPaint.measureText(label == null ? "" : label));
        }
        int labelEvery = Math.max(1, (int) Math.ceil((widestLabel + dp(4)) / slot));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            float centre = mPlotLeft + slot * (i + 0.5f);
            Double value = mDatas.get(i);
            double v = value == null || value < 0 ? 0 : value;
            float barTop = (float) (plotBottom - (plotBottom - plotTop) * v / top);
            canvas.drawRect(centre - barWidth / 2, barTop, centre + barWidth / 2, plotBottom, mBarPaint);
            if (i < mLabels.size() && i % labelEvery == 0 && mLabels.get(i) != null) {
                canvas.drawText(mLabels.get(i), centre, plotBottom + textHeight * 1.4f, mTextPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                int count = mDatas.size();
                float x = event.getX();
                if (count > 0 && x >= mPlotLeft && x < mPlotRight) {
                    int position = (int) ((x - mPlotLeft) / ((mPlotRight - mPlotLeft) / count));
                    if (mItemOnClick != null && position < count) {
                        mItemOnClick.onItemOnClick(position);
                    }
                }
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Rounds a raw step up to 1, 2 or 5 times a power of ten; 0 gives 1. */
    private static double niceStep(double raw) {
        if (raw <= 0) {
            return 1;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / magnitude;
        double nice = fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10;
        return Math.max(nice * magnitude, 1);
    }

    private static String format(double v) {
        if (v == Math.floor(v)) {
            return String.valueOf((long) v);
        }
        return String.valueOf(v);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

// Small stand-in for LChart (com.lixs.charts.BarChart.LBarChartView), written from the app's calls:
// a FrameLayout holding one plain BarChart and passing the app's settings on to it.
package com.lixs.charts.BarChart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

public class LBarChartView extends FrameLayout {

    private BarChart mBarChart;

    public LBarChartView(Context context) {
        this(context, null);
    }

    public LBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarChart = new BarChart(context);
        addView(mBarChart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Values are drawn as bars in list order; labels[i] goes under bar i and may run out before
     * the values do. No animation is drawn, whatever the flag says.
     */
    public void setDatas(List<Double> datas, List<String> labels, boolean isAnimation) {
        mBarChart.setDatas(datas, labels);
    }

    public void setXText(String text) {
        mBarChart.setXText(text);
    }

    public void setYText(String text) {
        mBarChart.setYText(text);
    }

    public void setOnItemOnClick(BarChart.IItemOnClick itemOnClick) {
        mBarChart.setOnItemOnClick(itemOnClick);
    }
}

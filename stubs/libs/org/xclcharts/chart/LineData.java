// Small stand-in for XCL-Charts (org.xclcharts.chart.LineData), written from the app's calls:
// one line series of a line chart (key, values, colour, dot style, value labels on or off).
package org.xclcharts.chart;

import org.xclcharts.renderer.XEnum;

import java.util.LinkedList;

public class LineData {

    private String mLineKey;
    private LinkedList<Double> mDataSet;
    private int mLineColor;
    private boolean mLabelVisible = false;
    private XEnum.DotStyle mDotStyle = XEnum.DotStyle.RING;

    public LineData(String key, LinkedList<Double> dataSeries, int color) {
        mLineKey = key;
        mDataSet = dataSeries;
        mLineColor = color;
    }

    public LinkedList<Double> getDataSet() {
        return mDataSet;
    }

    public int getLineColor() {
        return mLineColor;
    }

    public void setLabelVisible(boolean visible) {
        mLabelVisible = visible;
    }

    public boolean getLabelVisible() {
        return mLabelVisible;
    }

    public void setDotStyle(XEnum.DotStyle style) {
        mDotStyle = style;
    }

    public XEnum.DotStyle getDotStyle() {
        return mDotStyle;
    }
}

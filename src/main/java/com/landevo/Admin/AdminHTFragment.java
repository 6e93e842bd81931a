/*
 * Draws one line chart of a single metric from an AdminBean passed in the fragment arguments.
 * initView reads the "type" code and the bean, then calls setView. setView turns each DataBean row
 * into an x label and a y value, derives the axis ceiling and step, and widens the chart when
 * there are many points. It then adds the series and finally the labels. mLineChart plots the
 * line, while mLineChartLeft receives the same axis settings so both scales match.
 */
package com.landevo.Admin;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.landevo.Fragment.BaseFragment;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.WindowUtils;
import com.landevo.Widget.Chart.LineChart03View;
import com.landevo.Widget.Chart.LineChart03View_left;
import com.landevo.Widget.ObservableScrollView.ObservableScrollView;

import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.LineData;
import org.xclcharts.renderer.XEnum;

public class AdminHTFragment extends BaseFragment {

    @BindView(R.id.chartView_line)
    LineChart03View mLineChart;

    @BindView(R.id.chartView_line_left)
    LineChart03View_left mLineChartLeft;
    @BindView(R.id.line_scroll)
    ObservableScrollView lineScroll;

    private String mType;
    private AdminBean mAdminBean;
    private List<AdminBean.DataBean> mData;
    public AdminHTFragment() {
    }

    /**
     * The arguments must hold a String under "type" and a Serializable AdminBean under
     * "AdminBean"; initView reads both without null checks.
     */
    public static AdminHTFragment newInstance(Bundle arg) {
        AdminHTFragment fragment = new AdminHTFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_admin;
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        mType = args.getString("type");
        mAdminBean = (AdminBean) args.getSerializable("AdminBean");
        mData = mAdminBean.getData();
        // The chart and its scroll container both switch to software layers, so they are drawn
        // without hardware acceleration.
        mLineChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        lineScroll.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setView();
    }


    private void setView() {


        spotCount = mData.size();

        LinkedList<String> labels = new LinkedList<>();
        LinkedList<Double> spontList = new LinkedList<>();
        for (AdminBean.DataBean datum : mData) {
            labels.add(DateUtlis.getStrTime11(datum.getAp_Date()));

            // A type outside "0" to "8" adds no y value, which leaves spontList shorter than
            // labels.
            switch (mType) {
                case "0" : spontList.add(Double.parseDouble(datum.getAp_User()));
                    break;
                case "1" : spontList.add(Double.parseDouble(datum.getAp_Usernew()));
                    break;
                case "2" : spontList.add(Double.parseDouble(datum.getAp_Customer()));
                    break;
                case "3" : spontList.add(Double.parseDouble(datum.getAp_CustomerShare()));
                    break;
                case "4" : spontList.add(Double.parseDouble(datum.getAp_Opportunity()));
                    break;
                case "5" : spontList.add(Double.parseDouble(datum.getAp_OpportunityShare()));
                    break;
                case "6" : spontList.add(Double.parseDouble(datum.getAp_Customernew()));
                    break;
                case "7" : spontList.add(Double.parseDouble(datum.getAp_Opportunitynew()));
                    break;
                case "8" : spontList.add(Double.parseDouble(datum.getAp_Tasknew()));
                    break;
            }
        }

        //计算最大值
        double max = 0;
        // Because max starts at 0, data that is all negative leaves max at 0.
        for (Double aDouble : spontList) {
            if (aDouble >= max) {
                max = aDouble;
            }
        }
        // The step is a fifth of the maximum, truncated to an integer and at least 1: max 37 gives
        // 7, and max 3 gives 0, which becomes 1.
        double steps = (int) (max / 5);
        if (steps == 0) {
            steps = 1;
        }

        // The axis ceiling is the largest value plus 20, so max 37 sets the axis top to 57.
        setLineCharts(max + 20, steps);
        setLineViewWidth(mLineChart);

        addLineCharts(spontList, 1, R.color.dark_black);
        addLine();
        setLineLabels(labels, "时间");
    }


    /**
     * 设置图表宽度
     */
    private void setLineViewWidth(View mChart) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mChart.getLayoutParams();
        int screenWidth = WindowUtils.getScreenWidth(mContext);
        // i is the screen width less 120. If the points need less than i at 120 each, the width
        // becomes i plus spotCount + 1; otherwise each point plus the trailing label gets 120.
        // With a screen width of 1080, i is 960: 5 points give 5 + 1 + 960 = 966, and 10 points
        // give 11 × 120 = 1320.
        int i = screenWidth - 120;
        if (spotCount * 120 < i) {
            layoutParams.width = spotCount + 1 + i;
        } else {
            layoutParams.width = (spotCount + 1) * 120;
        }

        mChart.setLayoutParams(layoutParams);
    }

    /**
     * 设置折线左侧金额显示样式
     */
    private void setLineCharts(double max, double steps) {
        // Both views get the same ceiling and step, so the separate left axis lines up with the
        // plotted chart.
        mLineChart.setAxis(max, steps);
        mLineChartLeft.setAxis(max, steps);
    }
    // 图表数据
    private LinkedList<LineData> chartData = new LinkedList<LineData>();
    /**
     * 添加折线表格数据
     */
    private void addLineCharts(LinkedList<Double> yseries, int index, int color) {
        // Each call appends another series to the chartData field instead of replacing it. The
        // series is drawn with ring dots and visible value labels, and its color is a resource id
        // resolved here.
        LineData lineData1 = new LineData("圆环", yseries, getResources().getColor(color));
        lineData1.setDotStyle(XEnum.DotStyle.RING);
        lineData1.setLabelVisible(true);
        chartData.add(lineData1);
    }

    private void addLine() {
        mLineChart.addChartsLine(chartData);
    }

    /**
     * Set from mData.size() in setView before setLineViewWidth reads it.
     */
    public int spotCount = 0; //显示的个数

    /*
     * 设置底部单位
     */
    private void setLineLabels(LinkedList<String> labels, String endMsg) {
        if (labels.size() < 5) {
        }

        // The end label comes after the date labels, so the chart gets one more label than data
        // points, matching the spotCount + 1 slots in the wider layout branch.
        labels.add(endMsg);
        mLineChart.setLabels(labels);
    }

}

/*
 * Fetches bar-chart data for the current user from the "/chart/getbar" endpoint and draws it as
 * counts or amounts over snapshot times. initDate starts the request, and on success parseBarBean
 * merges past records, then future ones, into mBarAllDate and draws the default per-period count
 * view. The four toggle views form two exclusive pairs: number versus money, and per-period versus
 * cumulative. Each toggle click updates its pair, and changeDate rebuilds the chart from
 * mBarAllDate through setSelectDate, with sumDate turning values into running totals. mBarItemDate
 * and mBarMsg are reused chart buffers that each rebuild clears first.
 */
package com.landevo.Activity.Future;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lixs.charts.BarChart.BarChart;
import com.lixs.charts.BarChart.LBarChartView;
import com.landevo.APPBaseActivity;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 预期收益界面
 */

public class FutureIncomeActivity extends APPBaseActivity {


    @BindView(R.id.rl_chart)
    RelativeLayout mRlChart;
    @BindView(R.id.barChart)
    LBarChartView mLBarChartView;
    @BindView(R.id.tv_fu_accumulation)
    TextView mTvAccumulation;
    @BindView(R.id.tv_fu_subsection)
    TextView mTvSubsection;
    @BindView(R.id.tv_fu_number)
    TextView mTvNumber;
    @BindView(R.id.tv_fu_money)
    TextView mTvMoney;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    /**
     * Bar heights handed to the chart; cleared and refilled on each rebuild, and replaced in place
     * by running totals in cumulative mode.
     */
    private List<Double> mBarItemDate;
    /**
     * X-axis labels built by setTime from each record's snapshot time; a record without a time
     * adds no label, so this list can be shorter than the values.
     */
    private List<String> mBarMsg;
    /**
     * All fetched records, past first and then future, kept so the chart can be rebuilt for any
     * toggle combination without another request.
     */
    private List<BarDate.ObjectBean.PastDataBean> mBarAllDate;

    /**
     * Starts this screen, wrapping the given bundle under the extra key "date".
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FutureIncomeActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_future_income;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("商机预期收益");
        // The container and the chart are both sized to half the screen height, e.g. 960 px on a
        // 1920 px screen; the cast requires each view's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlChart.getLayoutParams();
        layoutParams.height = StringUtils.getScreenHight(mContext) / 2;
        mRlChart.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams barLayoutParams = (RelativeLayout.LayoutParams) mLBarChartView.getLayoutParams();
        barLayoutParams.height = StringUtils.getScreenHight(mContext) / 2;
        mLBarChartView.setLayoutParams(barLayoutParams);
        mBarItemDate = new ArrayList<>();
        mBarMsg = new ArrayList<>();
        mBarAllDate = new ArrayList<>();
        // Selects the count and per-period toggles to match the count view that parseBarBean draws
        // first, so later rebuilds start from a consistent state.
        mTvNumber.setSelected(true);
        mTvSubsection.setSelected(true);
        mLBarChartView.setOnItemOnClick(new BarChart.IItemOnClick() {
            @Override
            public void onItemOnClick(int position) {
            }
        });


    }

    @Override
    protected void initDate() {
        // Data is requested once here; later toggle changes reuse mBarAllDate instead of fetching
        // again.
        getBarDate();
    }

    @OnClick({R.id.iv_title_back, R.id.tv_fu_accumulation, R.id.tv_fu_subsection, R.id.tv_fu_money,
            R.id.tv_fu_number})
    void onClick(View view) {
        // Each toggle case selects one member of its pair and deselects the other, so after any
        // click exactly one view per pair is selected; the back button finishes the top activity
        // through AppManager.
        switch (view.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.tv_fu_accumulation:
                mTvSubsection.setSelected(false);
                mTvAccumulation.setSelected(true);
                changeDate();
                break;
            case R.id.tv_fu_subsection:
                mTvSubsection.setSelected(true);
                mTvAccumulation.setSelected(false);
                changeDate();
                break;
            case R.id.tv_fu_money:
                mTvNumber.setSelected(false);
                mTvMoney.setSelected(true);
                changeDate();
                break;
            case R.id.tv_fu_number:
                mTvNumber.setSelected(true);
                mTvMoney.setSelected(false);
                changeDate();
                break;
        }
    }

    /**
     * Maps the selected metric to a type code, count to "0" and money to "1"; because the pair is
     * exclusive, only one branch runs.
     */
    private void changeDate() {
        //个数 0  金额 1
        if (mTvNumber.isSelected()) {
            setSelectDate("0");
        }
        if (mTvMoney.isSelected()) {
            setSelectDate("1");

        }
    }

    /**
     * Rebuilds the chart for the given type code. Both buffers are cleared first, then each record
     * contributes one value: amount_num for "0" or amount_money for "1", parsed as a double. Empty
     * or null strings count as 0.0, and a non-numeric string throws NumberFormatException. With no
     * records, the chart receives empty lists.
     */
    private void setSelectDate(String type) {

        mBarItemDate.clear();
        mBarMsg.clear();
        if (mBarAllDate.size() > 0) {

            //分段
            if (mTvSubsection.isSelected()) {
                // Per-period mode plots each record's own value unchanged.
                if (type.equals("0")) {
                    mLBarChartView.setYText("个数");
                    for (BarDate.ObjectBean.PastDataBean pastDataBean : mBarAllDate) {
                        String amount_num = pastDataBean.getAmount_num();
                        if (!TextUtils.isEmpty(amount_num)) {
                            mBarItemDate.add(Double.parseDouble(amount_num));
                        } else {
                            mBarItemDate.add(0.0);
                        }
                        setTime(pastDataBean);
                    }
                }
                if (type.equals("1")) {
                    mLBarChartView.setYText("金额");
                    for (BarDate.ObjectBean.PastDataBean pastDataBean : mBarAllDate) {
                        String amount_money = pastDataBean.getAmount_money();
                        if (!TextUtils.isEmpty(amount_money)) {
                            mBarItemDate.add(Double.parseDouble(amount_money));
                        } else {
                            mBarItemDate.add(0.0);
                        }
                        setTime(pastDataBean);
                    }
                }
            }

            //累计
            if (mTvAccumulation.isSelected()) {
                if (type.equals("0")) {
                    mLBarChartView.setYText("个数");
                    for (BarDate.ObjectBean.PastDataBean pastDataBean : mBarAllDate) {
                        String amount_num = pastDataBean.getAmount_num();
                        if (!TextUtils.isEmpty(amount_num)) {
                            mBarItemDate.add(Double.parseDouble(amount_num));
                        } else {
                            mBarItemDate.add(0.0);
                        }
                        setTime(pastDataBean);
                    }
                    sumDate();
                }
                if (type.equals("1")) {
                    mLBarChartView.setYText("金额");
                    for (BarDate.ObjectBean.PastDataBean pastDataBean : mBarAllDate) {
                        String amount_money = pastDataBean.getAmount_money();
                        if (!TextUtils.isEmpty(amount_money)) {
                            mBarItemDate.add(Double.parseDouble(amount_money));
                        } else {
                            mBarItemDate.add(0.0);
                        }
                        setTime(pastDataBean);
                    }
                    sumDate();
                }
            }
        }
        // The X title is set on every rebuild, while the Y title is set above only when records
        // exist.
        mLBarChartView.setDatas(mBarItemDate, mBarMsg, false);
        mLBarChartView.setXText("时间");
    }

    /**
     * Builds one X label from the record's snapshot time. The formatted date is split on "/", the
     * first part is cut to its last two characters, and the next two parts are rejoined after it;
     * e.g. a formatted value 2018/05/20 becomes 18/05/20. The formatted string must have at least
     * three parts and a first part of two or more characters.
     */
    private void setTime(BarDate.ObjectBean.PastDataBean pastDataBean) {
        String snapshoot_time = pastDataBean.getSnapshoot_time();
        if (!TextUtils.isEmpty(snapshoot_time)) {
            String[] split = DateUtlis.getStrTime2(snapshoot_time).split("/");
            String year = split[0].substring(split[0].length() - 2, split[0].length());
            StringBuffer buffer = new StringBuffer();
            buffer.append(year).append("/").append(split[1]).append("/").append(split[2]);
            mBarMsg.add(buffer.toString());
        }
    }

    /**
     * Converts the values into cumulative sums in a temporary list, then copies them back; e.g. 2,
     * 3, 5 becomes 2, 5, 10.
     */
    private void sumDate() {
        List<Double> date = new ArrayList<>();
        double count = 0;
        for (Double aDouble : mBarItemDate) {
            count = count + aDouble;
            date.add(count);
        }
        mBarItemDate.clear();
        mBarItemDate.addAll(date);
    }


    /**
     * Sends the user's uid both as "uid" and as "peoples"; the Error callback does nothing, so a
     * failed request draws no chart data.
     */
    private void getBarDate() {
        HttpUtils.with(mContext).url(MyApplication.IP + "/chart/getbar").
                addParam("uid", StringUtils.getUid(mContext)).
                addParam("peoples", StringUtils.getUid(mContext)).
                execute(new ICallback() {
                    @Override
                    public void Success(String result) throws Exception {
                        parseBarBean(result);
                    }

                    @Override
                    public void Error(Exception e) throws Exception {

                    }
                });
    }


    /**
     * Parses the JSON response with Gson, reading only its object part. Past records are appended
     * before future ones, so past bars come first. Values and labels are appended without
     * clearing, which fits the single call made after initView creates the empty lists. The first
     * draw shows per-period counts, matching the toggles selected in initView.
     */
    private void parseBarBean(String result) {
        Gson gson = new Gson();
        BarDate barDate = gson.fromJson(result, BarDate.class);
        BarDate.ObjectBean object = barDate.getObject();

        if (object != null) {
            List<BarDate.ObjectBean.PastDataBean> futureData = object.getFutureData();
            List<BarDate.ObjectBean.PastDataBean> pastData = object.getPastData();

            if (pastData != null && pastData.size() > 0) {
                mBarAllDate.addAll(pastData);
            }
            if (futureData != null && futureData.size() > 0) {
                mBarAllDate.addAll(futureData);
            }
        }


        // Applies the same per-record count and label logic as setSelectDate with type "0" and
        // setTime.
        if (mBarAllDate.size() > 0) {
            for (BarDate.ObjectBean.PastDataBean pastDataBean : mBarAllDate) {
                String amount_num = pastDataBean.getAmount_num();
                if (!TextUtils.isEmpty(amount_num)) {
                    mBarItemDate.add(Double.parseDouble(amount_num));
                } else {
                    mBarItemDate.add(0.0);
                }
                String snapshoot_time = pastDataBean.getSnapshoot_time();
                if (!TextUtils.isEmpty(snapshoot_time)) {
                    String[] split = DateUtlis.getStrTime2(snapshoot_time).split("/");
                    String year = split[0].substring(split[0].length() - 2, split[0].length());
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(year).append("/").append(split[1]).append("/").append(split[2]);
                    mBarMsg.add(buffer.toString());
                }
            }
        }
        mLBarChartView.setDatas(mBarItemDate, mBarMsg, false);
        mLBarChartView.setXText("时间");
        mLBarChartView.setYText("个数");
    }


    /**
     * Gson model of the response envelope; this screen reads only its object field.
     */
    private static class BarDate {

        private int resultCode;
        private String resultMsg;
        private Object page;
        private Object data;
        private ObjectBean object;
        private long responseTime;

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public String getResultMsg() {
            return resultMsg;
        }

        public void setResultMsg(String resultMsg) {
            this.resultMsg = resultMsg;
        }

        public Object getPage() {
            return page;
        }

        public void setPage(Object page) {
            this.page = page;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public ObjectBean getObject() {
            return object;
        }

        public void setObject(ObjectBean object) {
            this.object = object;
        }

        public long getResponseTime() {
            return responseTime;
        }

        public void setResponseTime(long responseTime) {
            this.responseTime = responseTime;
        }

        /**
         * Holds the two record lists; both use PastDataBean as their element type, so past and
         * future records share one shape.
         */
        public static class ObjectBean {
            private List<PastDataBean> futureData;
            private List<PastDataBean> pastData;

            public List<PastDataBean> getPastData() {
                return pastData;
            }

            public void setPastData(List<PastDataBean> pastData) {
                this.pastData = pastData;
            }

            public List<PastDataBean> getFutureData() {
                return futureData;
            }

            public void setFutureData(List<PastDataBean> futureData) {
                this.futureData = futureData;
            }

            /**
             * One chart record; amounts arrive as strings and are parsed when drawn, and
             * snapshoot_time feeds the X labels.
             */
            public static class PastDataBean {
                private String uid;
                private String oncharge;
                private String phases;
                private String amount_num;
                private String amount_money;
                private String snapshoot_time;
                private String is_week_shoot;
                private String is_month_shoot;

                public String getUid() {
                    return uid;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }

                public String getOncharge() {
                    return oncharge;
                }

                public void setOncharge(String oncharge) {
                    this.oncharge = oncharge;
                }

                public String getPhases() {
                    return phases;
                }

                public void setPhases(String phases) {
                    this.phases = phases;
                }

                public String getAmount_num() {
                    return amount_num;
                }

                public void setAmount_num(String amount_num) {
                    this.amount_num = amount_num;
                }

                public String getAmount_money() {
                    return amount_money;
                }

                public void setAmount_money(String amount_money) {
                    this.amount_money = amount_money;
                }

                public String getSnapshoot_time() {
                    return snapshoot_time;
                }

                public void setSnapshoot_time(String snapshoot_time) {
                    this.snapshoot_time = snapshoot_time;
                }

                public String getIs_week_shoot() {
                    return is_week_shoot;
                }

                public void setIs_week_shoot(String is_week_shoot) {
                    this.is_week_shoot = is_week_shoot;
                }

                public String getIs_month_shoot() {
                    return is_month_shoot;
                }

                public void setIs_month_shoot(String is_month_shoot) {
                    this.is_month_shoot = is_month_shoot;
                }
            }
        }
    }


}

/*
 * Shows a bar chart of opportunity records fetched from the server's chart/getbar endpoint,
 * grouped into buckets by a date key. initView reads the arguments and starts the request;
 * parseBarBean drops the current user's own records, sorts by date, groups them into mAllDate and
 * fills the chart. Two toggle pairs, count or money and per-bucket or cumulative, pick how the
 * shared lists mBarItemDate and mBarMsg are rebuilt from mAllDate. Tapping a bar opens
 * FutureListActivity with that bar's records, and a "BusinessFragment" broadcast triggers a fresh
 * fetch.
 */
package com.landevo.Fragment.CRM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lixs.charts.BarChart.BarChart;
import com.lixs.charts.BarChart.LBarChartView;
import com.landevo.Activity.Future.FutureListActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.FollowBean;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.CompareUtils;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.StringUtils;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FutureFragment extends BaseFragment {


    @BindView(R.id.barChart)
    LBarChartView mLBarChartView;
    @BindView(R.id.tv_fu_number)
    TextView mTvNumber;
    @BindView(R.id.tv_fu_money)
    TextView mTvMoney;
    @BindView(R.id.tv_fu_subsection)
    TextView mTvSubsection;
    @BindView(R.id.tv_fu_accumulation)
    TextView mTvAccumulation;
    @BindView(R.id.tv_fu_name)
    TextView name;


    @BindView(R.id.rl_chart)
    RelativeLayout mRlChart;
    /**
     * Created and registered in initView and unregistered in onDestroyView, so the two calls must
     * stay paired.
     */
    private UpBusinessReceiver mUpBusinessReceiver;
    private FollowBean.DataBean mDataBean;
    /**
     * Selects how the "peoples" request parameter is filled in getBarDate; "0", "1" and "2" are
     * the values checked there.
     */
    private String mBeanType;


    //柱状图数值和x轴时间
    private List<Double> mBarItemDate;
    /**
     * X-axis labels, kept index-aligned with mBarItemDate: both lists get one entry per mAllDate
     * bucket, in the same order.
     */
    private List<String> mBarMsg;

    // 所有点对象
    private List<List<BusinessBean.DataBean.OpportunityBean>> mAllDate;
    /**
     * Only passed through unchanged to FutureListActivity when a bar is tapped.
     */
    private ArrayList<FollowBean.DataBean> mFollowBean;


    /**
     * The bundle is expected to carry a serializable "DataBean" and "FollowBean"; initView reads
     * both keys.
     */
    public static FutureFragment newInstance(Bundle bundle) {
        FutureFragment bcFragment = new FutureFragment();
        bcFragment.setArguments(bundle);
        return bcFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.content_future_income;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        mBarItemDate = new ArrayList<>();
        mBarMsg = new ArrayList<>();
        mAllDate = new ArrayList<>();

        // Without arguments no request is sent, so mAllDate stays empty and no bars are drawn.
        if (bundle != null) {
            mDataBean = (FollowBean.DataBean) bundle.getSerializable("DataBean");
            name.setText(mDataBean.getUnickname());
            mBeanType = mDataBean.getBeanType();
            mFollowBean = (ArrayList<FollowBean.DataBean>) bundle.getSerializable("FollowBean");
            getBarDate();
        }

        //设置图表高度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlChart.getLayoutParams();
        // Both the container and the chart view are sized to half the screen height.
        layoutParams.height = StringUtils.getScreenHight(mContext) / 2;
        mRlChart.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams barLayoutParams =
                (RelativeLayout.LayoutParams) mLBarChartView.getLayoutParams();
        barLayoutParams.height = StringUtils.getScreenHight(mContext) / 2;
        mLBarChartView.setLayoutParams(barLayoutParams);


        //数据选择器
        mTvNumber.setSelected(true);
        mTvSubsection.setSelected(true);

        //选择图表listener
        mLBarChartView.setOnItemOnClick(new BarChart.IItemOnClick() {
            @Override
            public void onItemOnClick(int position) {
                Bundle bundle = new Bundle();
                ArrayList<BusinessBean.DataBean.OpportunityBean> date = new ArrayList<>();
                if (mTvSubsection.isSelected()) {
                    date.addAll(mAllDate.get(position));
                }
                if (mTvAccumulation.isSelected()) {
                    // In cumulative mode, buckets 0 through position are merged, matching the
                    // running total that the tapped bar shows; tapping bar 2 sends the records of
                    // buckets 0, 1 and 2.
                    for (int i = 0; i < position + 1; i++) {
                        date.addAll(mAllDate.get(i));
                    }
                }
                bundle.putSerializable("bean", date);
                bundle.putSerializable("FollowBean", mFollowBean);

                FutureListActivity.startAction(mContext, bundle);
            }
        });


        mUpBusinessReceiver = new UpBusinessReceiver();
        IntentFilter filter = new IntentFilter("BusinessFragment");
        getActivity().registerReceiver(mUpBusinessReceiver, filter);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the receiver registered in initView; without this, a broadcast could call
        // getBarDate after the view is gone.
        getActivity().unregisterReceiver(mUpBusinessReceiver);
    }

    /**
     * Each click selects one side of its pair, then rebuilds the chart from mAllDate without a new
     * request.
     */
    @OnClick({R.id.tv_fu_accumulation, R.id.tv_fu_money, R.id.tv_fu_number, R.id.tv_fu_subsection})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_fu_accumulation:
                mTvSubsection.setSelected(false);
                mTvAccumulation.setSelected(true);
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
            case R.id.tv_fu_subsection:
                mTvSubsection.setSelected(true);
                mTvAccumulation.setSelected(false);
                changeDate();
                break;
        }
    }

    /***
     * 改变数据
     */
    private void changeDate() {
        // Maps the count/money toggle to the "0"/"1" codes that setSelectDate expects.
        if (mTvNumber.isSelected()) {
            setSelectDate("0");
        }
        if (mTvMoney.isSelected()) {
            setSelectDate("1");
        }
    }

    /***
     * 根据选择器设置数据
     * @param type 0代表number，1代表money
     */
    private void setSelectDate(String type) {
        mBarItemDate.clear();
        mBarMsg.clear();
        // With no buckets, both lists stay cleared, so the chart is set to empty data.
        if (mAllDate.size() > 0) {
            if (mTvSubsection.isSelected()) {
                if (type.equals("0")) {
                    mLBarChartView.setYText("个数");
                    numberOfSegments();
                }
                if (type.equals("1")) {
                    mLBarChartView.setYText("金额");
                    sumOfMoney();
                }
            }
            if (mTvAccumulation.isSelected()) {
                if (type.equals("0")) {
                    mLBarChartView.setYText("个数");
                    numberAccumulation();
                }
                if (type.equals("1")) {
                    mLBarChartView.setYText("金额");
                    amountAccumulation();
                }

            }
        }

        mLBarChartView.setDatas(mBarItemDate, mBarMsg, false);
        mLBarChartView.setXText("时间");
    }


    /***
     * 获取x轴时间
     */
    private String getTime(BusinessBean.DataBean.OpportunityBean bean) {
        // Returns an empty label when the record has no date.
        String odate = bean.getOdate();
        String s="";
        if (!TextUtils.isEmpty(odate)) {
            //获取年月

            String[] split = DateUtlis.getStrTime2(odate).split("/");


            // Keeps the last two characters of the first "/"-separated segment and joins them with
            // the second; a formatted value "abcd/ef/gh" yields "cd/ef". The formatted value needs
            // at least two segments and a first segment of two or more characters.
            String s1 = split[0].substring(split[0].length() - 2, split[0].length());

            StringBuffer buffer = new StringBuffer();
            buffer.append(s1).append("/").append(split[1]);
             s = buffer.toString();

        }
        return s;
    }

    /***
     * 累计
     */

    private void sumDate() {
        // Replaces each value with the running total up to it; [2, 3, 1] becomes [2, 5, 6].
        List<Double> date = new ArrayList<>();
        double count = 0;
        for (Double aDouble : mBarItemDate) {
            count = count + aDouble;
            date.add(count);
        }
        mBarItemDate.clear();
        mBarItemDate.addAll(date);
    }


    /***
     * 获取条形图的数据
     */
    private void getBarDate() {

        // The request always sends the current user's uid; "peoples" is added only for bean types
        // "0", "1" and "2".
        Map<String, Object> params = new HashMap<>();
        params.put("uid", StringUtils.getUid(mContext));
        // Types "0" and "1" both send the worker id, and type "2" sends an empty string; any other
        // type omits the parameter.
        if (mBeanType.equals("0")) {
            params.put("peoples", mDataBean.getWorkerid());
        }
        if (mBeanType.equals("1")) {
            params.put("peoples", mDataBean.getWorkerid());
        }
        if (mBeanType.equals("2")) {
            params.put("peoples", "");
        }
        // The response is handled in parseBarBean, which rebuilds all chart state.
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/chart/getbar")
                .addParams(params)
                .execute(new ICallback() {
                    @Override
                    public void Success(String result) throws Exception {

                        parseBarBean(result);

                    }

                    // Failures are ignored, so the chart keeps whatever it last showed.
                    @Override
                    public void Error(Exception e) throws Exception {

                    }
                });

    }

    /***
     * 解析json返回柱状图数据
     */
    private void parseBarBean(String result) {
        Gson gson = new Gson();
        // Only the data list of the parsed response is used; the result code and message are not
        // checked.
        BarDate barDate = gson.fromJson(result, BarDate.class);
        List<BusinessBean.DataBean.OpportunityBean> data = barDate.getData();
        // Cleared before regrouping so that a refetch triggered by the broadcast replaces the
        // buckets instead of appending to them.
        mAllDate.clear();
        if (data != null && data.size() > 0) {
            //将自己的数据去除
            removeSomeDate(data);
            // 根据时间排序
            sortDate(data);
            // 设置可以拆分的各个点对象
            setAllDate(data);

        }

        //默认y轴为个数
        numberOfSegments();
        // Any exception raised while updating the chart or applying the selection is swallowed.
        try {
            // The chart is always refreshed, even when the response held no data; an empty
            // response then shows no bars.
            mLBarChartView.setDatas(mBarItemDate, mBarMsg, false);
            mLBarChartView.setXText("时间");
            mLBarChartView.setYText("个数");
            // Reapplies the user's current toggles, so after a refresh the chart stays in the mode
            // that was selected, not the count default.
            changeDate();
        } catch (Exception e) {
        }

    }

    /***
     * 将自己的数据去除
     */
    private void removeSomeDate(List<BusinessBean.DataBean.OpportunityBean> data) {

        // Matches are collected first and removed afterwards, since removing inside the for-each
        // loop would throw ConcurrentModificationException.
        List<BusinessBean.DataBean.OpportunityBean> repet = new ArrayList<>();
        for (BusinessBean.DataBean.OpportunityBean datum : data) {
            String oncharge = datum.getOncharge();
            if (!TextUtils.isEmpty(oncharge) && oncharge.equals(StringUtils.getUid(mContext))) {
                repet.add(datum);
            }
        }
        data.removeAll(repet);

    }

    /***
     * 根据时间分段为个数
     *
     */
    private void numberOfSegments() {
        // One bar per bucket, whose height is the number of records in it; the label comes from
        // the bucket's first record.
        mBarItemDate.clear();
        mBarMsg.clear();
        for (List<BusinessBean.DataBean.OpportunityBean> beans : mAllDate) {

            // Buckets built by setAllDate always start with one record, so get(0) has an element.
            BusinessBean.DataBean.OpportunityBean bean = beans.get(0);

            mBarMsg.add(getTime(bean));
            mBarItemDate.add((double) beans.size());
        }
    }


    /***
     * 根据数量累计
     *
     */
    private void numberAccumulation() {
        mBarItemDate.clear();
        mBarMsg.clear();
        for (List<BusinessBean.DataBean.OpportunityBean> beans : mAllDate) {
            BusinessBean.DataBean.OpportunityBean bean = beans.get(0);

            mBarMsg.add(getTime(bean));
            mBarItemDate.add((double) beans.size());

        }

        // Per-bucket counts become running totals, e.g. counts 2, 3, 1 draw as 2, 5, 6.
        sumDate();

    }

    /***
     * 计算时间段的总金额
     *
     */
    private void sumOfMoney() {
        mBarItemDate.clear();
        mBarMsg.clear();
        for (List<BusinessBean.DataBean.OpportunityBean> beans : mAllDate) {
            BusinessBean.DataBean.OpportunityBean bean = beans.get(0);

            mBarMsg.add(getTime(bean));
            //一个时间段的金额
            double money = 0;
            // Records with an empty estimate add nothing; a non-numeric estimate makes parseDouble
            // throw NumberFormatException.
            for (BusinessBean.DataBean.OpportunityBean opportunityBean : beans) {
                String estimated = opportunityBean.getEstimated();
                if (!TextUtils.isEmpty(estimated)) {
                    money = money + Double.parseDouble(estimated);
                }
            }

            mBarItemDate.add(money);

        }

    }

    /***
     * 累计金额
     *
     */

    private void amountAccumulation() {
        // Same per-bucket money sums as sumOfMoney, then turned into running totals by sumDate.
        mBarItemDate.clear();
        mBarMsg.clear();

        for (List<BusinessBean.DataBean.OpportunityBean> beans : mAllDate) {
            BusinessBean.DataBean.OpportunityBean bean = beans.get(0);

            mBarMsg.add(getTime(bean));
            double money = 0;
            for (BusinessBean.DataBean.OpportunityBean opportunityBean : beans) {
                String estimated = opportunityBean.getEstimated();
                if (!TextUtils.isEmpty(estimated)) {
                    money = money + Double.parseDouble(estimated);
                }
            }
            mBarItemDate.add(money);

        }
        sumDate();

    }


    /***
     * 根据天数合并点对象
     */
    private void setAllDate(List<BusinessBean.DataBean.OpportunityBean> data) {

        // A set is used because a record can match several earlier ones; with three records under
        // one key, the third is found twice but must be moved only once.
        Set<BusinessBean.DataBean.OpportunityBean> repeatSet = new HashSet<>();
        List<BusinessBean.DataBean.OpportunityBean> repeat = new ArrayList<>();
        // Compares every pair i < j, so for each date key the earliest record in list order stays
        // in data and every later one is marked as a repeat.
        for (int i = 0; i < data.size(); i++) {
            for (int j = i + 1; j < data.size(); j++) {

                BusinessBean.DataBean.OpportunityBean bean = data.get(i);
                BusinessBean.DataBean.OpportunityBean bean1 = data.get(j);
                String time = DateUtlis.getStrTime3(bean.getOdate());
                String time1 = DateUtlis.getStrTime3(bean1.getOdate());
                if (time.equals(time1)) {
                    repeatSet.add(bean1);
                }
            }

        }

        repeat.addAll(repeatSet);
        if (repeat.size() > 0) {
            // After this, data holds one record per date key, still in sorted order, and each one
            // seeds its own bucket.
            data.removeAll(repeat);
        }


        // 获取每天的数据
        for (BusinessBean.DataBean.OpportunityBean datum : data) {
            // Each bucket starts with the record that stayed in data, which is why getTime and the
            // builders can read get(0).
            List<BusinessBean.DataBean.OpportunityBean> beans = new ArrayList<>();
            beans.add(datum);
            mAllDate.add(beans);
        }

        // 将重复的日期添加到已存在的日期中

        if (mAllDate.size() > 0 && repeat.size() > 0) {

            // Matches are recorded as (bucket, repeat) index pairs and applied after the scan, so
            // buckets are not changed while they are being read. Example: keys A, A, B, A give
            // buckets [r0] and [r2], and r1 and r3 are appended to the first bucket.
            List<Map<String, Integer>> index = new ArrayList<>();
            for (int i = 0; i < mAllDate.size(); i++) {
                List<BusinessBean.DataBean.OpportunityBean> beans = mAllDate.get(i);
                if (beans != null && beans.size() > 0) {
                    BusinessBean.DataBean.OpportunityBean bean = beans.get(0);
                    for (int j = 0; j < repeat.size(); j++) {
                        BusinessBean.DataBean.OpportunityBean bean1 = repeat.get(j);
                        String time = DateUtlis.getStrTime3(bean.getOdate());
                        String time1 = DateUtlis.getStrTime3(bean1.getOdate());
                        if (time.equals(time1)) {
                            Map<String, Integer> map = new HashMap<>();
                            map.put("i", i);
                            map.put("j", j);
                            index.add(map);

                        }

                    }
                }
            }
            if (index.size() > 0) {
                for (Map<String, Integer> stringIntegerMap : index) {
                    Integer i = stringIntegerMap.get("i");
                    Integer j = stringIntegerMap.get("j");
                    // Repeats come from a HashSet, so their order inside a bucket does not have to
                    // follow the sort order.
                    mAllDate.get(i).add(repeat.get(j));
                }
                repeat.clear();
            }
        }



    }

    /***
     * 根据时间排序
     */
    private void sortDate(List<BusinessBean.DataBean.OpportunityBean> data) {
        // Orders by record date using CompareUtils.compareTime; Collections.sort is stable, so
        // records that compare equal keep their relative order.
        Collections.sort(data, new Comparator<BusinessBean.DataBean.OpportunityBean>() {
            @Override
            public int compare(BusinessBean.DataBean.OpportunityBean o1, BusinessBean.DataBean.OpportunityBean o2) {
                return CompareUtils.compareTime(o1.getOdate(), o2.getOdate());
            }
        });
    }

    /**
     * Gson target for the chart/getbar response; only getData is read in this code.
     */
    public static class BarDate {

        private int resultCode;
        private String resultMsg;
        private Object page;
        private Object object;
        private long responseTime;
        private List<BusinessBean.DataBean.OpportunityBean> data;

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

        public Object getObject() {
            return object;
        }

        public void setObject(Object object) {
            this.object = object;
        }

        public long getResponseTime() {
            return responseTime;
        }

        public void setResponseTime(long responseTime) {
            this.responseTime = responseTime;
        }

        public List<BusinessBean.DataBean.OpportunityBean> getData() {
            return data;
        }

        public void setData(List<BusinessBean.DataBean.OpportunityBean> data) {
            this.data = data;
        }

    }


    /***
     * 接受到广播会重新获取数据
     */
    private class UpBusinessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refetches on every broadcast received, and parseBarBean replaces the existing
            // buckets.
            getBarDate();
        }
    }


}

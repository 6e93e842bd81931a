/*
 * Turns server snapshots of customer counts in four stages (已识别, 已触达, 有需求, 已合作) into a line chart
 * per stage and a bar chart of stage totals, grouped by week, month or quarter. initView reads the
 * passed DataBean, links the two horizontal scroll views and requests /chart/getLinear. The parsed
 * response is stored in mBuHTChartsBean, and changeDate turns the selected tab into a period key.
 * newThreadPares merges duplicate snapshots, buckets them by phase into maxDate, expands each
 * phase into one row per period in macShowDate, appends a final point from getObject and copies
 * the rows into the four public ListMap fields. The charts are then sized from spotCount and given
 * axes, series and labels; later tab clicks reuse the fetched response.
 */
package com.landevo.Fragment.CRM;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.Bean.FollowBean;
import com.landevo.Bean.ReportFormBean.BuHTChartsBean;
import com.landevo.Bean.ReportFormBean.CuHTChartsBean;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.ConvertUtil;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.Widget.Chart.BarChart07View;
import com.landevo.Widget.Chart.LineChart03View;
import com.landevo.Widget.Chart.LineChart03View_left;
import com.landevo.Widget.ObservableScrollView.IScrollViewListener;
import com.landevo.Widget.ObservableScrollView.ObservableScrollView;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xclcharts.chart.LineData;
import org.xclcharts.renderer.XEnum;

public class CustomerHTFragment extends BaseFragment {
    /**
     * Pixel width given to each chart point. Chart widths grow in multiples of it once the points
     * no longer fit, and the screen width minus it is the smallest width a chart gets.
     */
    public static final int SPEC = 120;
    //滑动报表
    @BindView(R.id.line_scroll)
    ObservableScrollView lineScroll;
    @BindView(R.id.chartView_line_left)
    LineChart03View_left mLineChartLeft;
    @BindView(R.id.chartView_line)
    LineChart03View mLineChart;
    @BindView(R.id.chartView_bar)
    BarChart07View mBarChart;
    /**
     * Stage names in phase order. endStateList is a copy that setBarDate and setLineDate check to
     * decide which stages are counted and drawn.
     */
    private List<String> stateList;//阶段状态
    private List<String> endStateList;
    private List<String> dateSelector;
    /**
     * Display rows per stage, one map per point holding KEY_NUMBER, KEY_MONEY and, except on the
     * final point, KEY_TIME. The chart code reads all four lists at identifiedListMap's indices,
     * so none may be shorter than identifiedListMap.
     */
    public LinkedList<HashMap<String, String>> identifiedListMap = new LinkedList<>();
    public LinkedList<HashMap<String, String>> touchesListMap = new LinkedList<>();
    public LinkedList<HashMap<String, String>> needListMap = new LinkedList<>();
    public LinkedList<HashMap<String, String>> cooperateListMap = new LinkedList<>();
    /**
     * Last parsed response. The list from its getData is handed to mergeDate, which removes and
     * edits entries in it.
     */
    private CuHTChartsBean mBuHTChartsBean;
    /**
     * Merged snapshots of each stage, refilled by putList on every period change.
     */
    public LinkedList<BuHTChartsBean.DataBean> identifiedList = new LinkedList<>();
    public LinkedList<BuHTChartsBean.DataBean> touchesList = new LinkedList<>();
    public LinkedList<BuHTChartsBean.DataBean> needList = new LinkedList<>();
    public LinkedList<BuHTChartsBean.DataBean> cooperateList = new LinkedList<>();
    /**
     * Line series passed to mLineChart. putList clears it so a new period does not keep the
     * previous series.
     */
    private LinkedList<LineData> chartData = new LinkedList<LineData>();
    /**
     * The four stage lists in phase order, so maxDate.get(phase) picks the list for a snapshot's
     * phase.
     */
    private LinkedList<LinkedList<BuHTChartsBean.DataBean>> maxDate = new LinkedList<>();
    /**
     * Per-stage display rows built by putDate1 and completed by showMsg, in the same phase order
     * as maxDate.
     */
    private LinkedList<LinkedList<HashMap<String, String>>> macShowDate = new LinkedList<>();
    /**
     * Points per stage, including the final point appended by showMsg; the width methods read it.
     */
    public int spotCount = 0;
    /**
     * 7 * 24 * 60 * 60 is 604,800 in int arithmetic, and the final 1000L widens the product to
     * long, giving 604,800,000 milliseconds.
     */
    public static final long WEEK_TIME = 7 * 24 * 60 * 60 * 1000L;
    /**
     * Period keys chosen in changeDate and passed through putDate1 and setXDate; setLineLabels
     * also appends the key as the last line label.
     */
    public static final String MONTH = "月";
    public static final String WEED = "周";
    public static final String SEASON = "季";
    //客户阶段
    public static final String identified = "已识别";
    /**
     * These indices match the phase values putList uses with maxDate, and addMsg uses them to take
     * each stage out of macShowDate.
     */
    public static final int identifiedIndex = 0;
    public static final String touches = "已触达";
    public static final int touchesIndex = 1;
    public static final String need = "有需求";
    public static final int needIndex = 2;
    public static final String cooperate = "已合作";
    public static final int cooperateIndex = 3;
    /**
     * Timestamps of the first and last entries of the response list, taken by list position rather
     * than as minimum and maximum; they bound every period loop.
     */
    private long mFirstTime;
    private long mEndTime;
    @BindView(R.id.tv_fu_week)
    TextView mTvWeek;
    @BindView(R.id.tv_fu_month)
    TextView mTvMonth;
    @BindView(R.id.tv_fu_season)
    TextView mTvSeason;
    @BindView(R.id.tv_y)
    TextView mTvY;
    @BindView(R.id.bar_scroll)
    ObservableScrollView barScroll;
    @BindView(R.id.tv_bu_name)
    TextView mTvName;
    /**
     * Passed-in record; its bean type selects the request parameters in getDate.
     */
    private FollowBean.DataBean mDataBean;
    private String mBeanType;
    /**
     * Map keys for the display rows built by putDate3 and showMsg.
     */
    public static final String KEY_NUMBER = "number";
    public static final String KEY_MONEY = "money";
    public static final String KEY_TIME = "time";

    /**
     * The bundle is expected to carry a Serializable FollowBean.DataBean under the key DataBean,
     * which getBundleDate reads.
     */
    public static CustomerHTFragment newInstance(Bundle bundle) {
        CustomerHTFragment bcFragment = new CustomerHTFragment();
        bcFragment.setArguments(bundle);
        return bcFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.funnel_customer_ht;
    }


    @Override
    protected void initView() {
        // Must come before getDate, which reads mBeanType. Week is preselected so the first
        // changeDate after loading uses weekly grouping.
        getBundleDate();
        mTvWeek.setSelected(true);
        endStateList = new ArrayList<>();
        stateList = new ArrayList<>();
        dateSelector = new ArrayList<>();
        stateList.add(identified);
        stateList.add(touches);
        stateList.add(need);
        stateList.add(cooperate);
        endStateList.addAll(stateList);
        dateSelector.add(WEED);
        lineScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
        barScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Each listener scrolls the other view to the same offset, so the line and bar charts move
        // together.
        lineScroll.setScrollViewListener(new IScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                barScroll.scrollTo(x, y);
            }
        });
        barScroll.setScrollViewListener(new IScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                lineScroll.scrollTo(x, y);
            }
        });
        mLineChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        lineScroll.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The response arrives asynchronously; the charts are first drawn when parse calls
        // changeDate.
        getDate();
    }

    @OnClick({R.id.tv_fu_week, R.id.tv_fu_month, R.id.tv_fu_season})
    void onClick(View view) {
        // Exactly one tab stays selected, so changeDate gets a single key. A click rebuilds from
        // the stored response without a new request.
        switch (view.getId()) {
            case R.id.tv_fu_week:
                mTvWeek.setSelected(true);
                mTvMonth.setSelected(false);
                mTvSeason.setSelected(false);
                changeDate();
                break;
            case R.id.tv_fu_month:
                mTvWeek.setSelected(false);
                mTvMonth.setSelected(true);
                mTvSeason.setSelected(false);
                changeDate();
                break;
            case R.id.tv_fu_season:
                mTvWeek.setSelected(false);
                mTvMonth.setSelected(false);
                mTvSeason.setSelected(true);
                changeDate();
                break;
        }
    }

    /**
     * 切换时间
     */
    private void changeDate() {
        String timeKey = "";
        if (mTvWeek.isSelected()) {
            timeKey = WEED;
        }
        if (mTvMonth.isSelected()) {
            timeKey = MONTH;
        }
        if (mTvSeason.isSelected()) {
            timeKey = SEASON;
        }
        // Works on mBuHTChartsBean, so it is only meaningful after parse has stored a response.
        newThreadPares(timeKey);
    }

    private void getBundleDate() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The cast needs the DataBean entry to be a FollowBean.DataBean. Without a bundle,
            // mDataBean and mBeanType stay null.
            mDataBean = (FollowBean.DataBean) bundle.getSerializable("DataBean");
            mTvName.setText(mDataBean.getUnickname());
            mBeanType = mDataBean.getBeanType();
        }
    }

    private void getDate() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", StringUtils.getUid(mContext));
        // Types 0 and 1 query the record's worker with the matching type; type 2 sends an empty
        // people value with type 0. Any other type sends only uid.
        if (mBeanType.equals("0")) {
            params.put("people", mDataBean.getWorkerid());
            params.put("type", "0");
        }
        if (mBeanType.equals("1")) {
            params.put("people", mDataBean.getWorkerid());
            params.put("type", "1");
        }
        if (mBeanType.equals("2")) {
            params.put("people", "");
            params.put("type", "0");
        }
        HttpUtils.with(mContext)
                .get()
                .url(MyApplication.IP + "/chart/getLinear")
                .addParams(params)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        // On failure only a toast is shown and the charts keep what they showed.
                        T.show(mContext, "获取数据失败");
                    }

                    @Override
                    public void Success(String result) {
                        parse(result);
                    }
                });
    }

    private void parse(String result) {
        Gson gson = new Gson();
        // Replaces the stored response and draws it with the currently selected period.
        mBuHTChartsBean = gson.fromJson(result, CuHTChartsBean.class);
        changeDate();
    }

    private void newThreadPares(final String type) {
        // No subscribeOn is applied, so this body runs on the thread that subscribes; the
        // observeOn calls only move onNext delivery, ending on the main thread where views are
        // changed.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                List<BuHTChartsBean.DataBean> dataBeans = mBuHTChartsBean.getData();
                // A null or empty data list emits an empty string, which onNext treats as nothing
                // to draw.
                if (dataBeans != null && dataBeans.size() > 0) {
                    BuHTChartsBean.DataBean firstBean = dataBeans.get(0);
                    BuHTChartsBean.DataBean endBean = dataBeans.get(dataBeans.size() - 1);
                    mFirstTime = firstBean.getSnapshoot_time();
                    mEndTime = endBean.getSnapshoot_time();
                    // mergeDate runs before putList so each stage holds at most one entry per
                    // phase and day.
                    mergeDate(dataBeans);
                    putList(dataBeans, type);
                    e.onNext(type);
                } else {
                    e.onNext("");
                }
            }
        }).observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            // spotCount must be set before the two width methods, which read it.
                            spotCount = identifiedListMap.size();
                            setLineViewWidth(mLineChart);
                            setVieWidth(mBarChart);
                            setDate(type);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 合并阶段相同且日期相同的数据
     *
     * @param dataBeans
     */
    private void mergeDate(List<BuHTChartsBean.DataBean> dataBeans) {
        // Keeps the earliest entry of each phase and day and drops later ones. Example: A (phase
        // 0, time 100, num 1) and B (phase 0, time 100, num 2) leave only A, with num 3.
        Set<BuHTChartsBean.DataBean> repeat = new HashSet<>();
        for (int i = 0; i < dataBeans.size(); i++) {
            // j walks down from the end, so removing index j shifts only entries already visited
            // by this inner loop.
            for (int j = dataBeans.size() - 1; j > i; j--) {
                BuHTChartsBean.DataBean oneDate = dataBeans.get(i);
                BuHTChartsBean.DataBean moreDate = dataBeans.get(j);
                // Phases compare as primitive values; days compare by the getStrTime5 text of each
                // timestamp.
                if (oneDate.getPhases() == moreDate.getPhases() &&
                        DateUtlis.getStrTime5(oneDate.getSnapshoot_time() + "").
                                equals(DateUtlis.getStrTime5(moreDate.getSnapshoot_time() + ""))) {
                    repeat.add(moreDate);
                    dataBeans.remove(j);
                }
            }
        }
        if (repeat.size() > 0) {
            dataBeans.removeAll(repeat);
            for (BuHTChartsBean.DataBean dataBean : dataBeans) {
                for (BuHTChartsBean.DataBean bean : repeat) {
                    // Amounts are added only onto a kept entry whose phase and exact timestamp
                    // equal the removed one's.
                    if (dataBean.getPhases() == bean.getPhases() && dataBean.getSnapshoot_time() == bean.getSnapshoot_time()) {
                        dataBean.setAmount_money(dataBean.getAmount_money() + bean.getAmount_money());
                        dataBean.setAmount_num(dataBean.getAmount_num() + bean.getAmount_num());
                    }

                }
            }
        }
        repeat.clear();
    }

    /**
     * 放数据集合
     *
     * @param dataBeans
     */
    private void putList(List<BuHTChartsBean.DataBean> dataBeans, String type) {
        // Every run starts from empty lists, so switching period does not mix in rows from the
        // previous grouping.
        maxDate.clear();
        identifiedList.clear();
        touchesList.clear();
        needList.clear();
        cooperateList.clear();
        maxDate.add(identifiedList);
        maxDate.add(touchesList);
        maxDate.add(needList);
        maxDate.add(cooperateList);
        clearDate();
        chartData.clear();
        for (BuHTChartsBean.DataBean dataBean : dataBeans) {
            // Phases must be 0 to 3. Any other value makes LinkedList.get throw, which ends the Rx
            // chain in the empty onError, so nothing is drawn.
            maxDate.get(dataBean.getPhases()).add(dataBean);
        }
        showMsg(type);
    }

    private void showMsg(String type) {
        putDate1(type, maxDate);
        // getObject is read by stage index, so it needs at least four entries. Each becomes a
        // final row with money 0 and no time, which setXDate labels 现在.
        List<Integer> object = mBuHTChartsBean.getObject();
        for (int i = 0; i < macShowDate.size(); i++) {
            Integer integer = object.get(i);
            LinkedList<HashMap<String, String>> hashMaps = macShowDate.get(i);
            HashMap<String, String> map = new HashMap<>();
            map.put(KEY_NUMBER, integer + "");
            map.put(KEY_MONEY, "0");
            hashMaps.add(map);
        }
        addMsg();
    }

    /**
     * 创建好真正要显示的集合
     */
    private void putDate1(String type, LinkedList<LinkedList<BuHTChartsBean.DataBean>> maxDate) {
        // Builds one row list per stage for the chosen period, then pads short lists so the stages
        // line up.
        macShowDate.clear();
        int maxLenght = 0;
        for (int i = 0; i < maxDate.size(); i++) {
            LinkedList<HashMap<String, String>> maps = new LinkedList<>();
            if (type.equals(WEED)) {
                putDate2(maps, maxDate.get(i), WEEK_TIME);
            }
            if (type.equals(MONTH)) {
                putDate3(maps, maxDate.get(i));
            }
            if (type.equals(SEASON)) {
                putDate4(maps, maxDate.get(i));
            }
            int size = maps.size();
            // maxLenght holds the longest list seen so far, so a list is padded only against
            // stages processed before it.
            if (size >= maxLenght) {
                maxLenght = size;
            }
            //补差
            for (int i1 = 0; i1 < maxLenght - size; i1++) {
                // The builders loop with do-while and always add a row, so size - 1 is a valid
                // index here. Padding rows repeat the last time with zero counts.
                String s = maps.get(size - 1).get(KEY_TIME);
                HashMap<String, String> map = new HashMap<>();
                map.put(KEY_NUMBER, "0");
                map.put(KEY_MONEY, "0");
                map.put(KEY_TIME, s);
                maps.add(map);
            }
            macShowDate.add(maps);
        }
    }

    /**
     * 将每周的数据放进集合
     *
     * @param linkedList
     * @param dataBeans
     */
    private void putDate2(LinkedList<HashMap<String, String>> linkedList, LinkedList<BuHTChartsBean.DataBean> dataBeans, long datespce) {
        // Round-trips mFirstTime through the DateUtlis text formats, so the start value keeps only
        // what those formats carry.
        long time = Long.parseLong(DateUtlis.getTimeToString3(DateUtlis.getStrTime5(mFirstTime + "")));
        boolean noMsg = true;
        do {
            if (dataBeans.size() > 0) {
                for (BuHTChartsBean.DataBean dataBean : dataBeans) {
                    // Only snapshots flagged as weekly take part. Each one whose day text equals
                    // the step's adds its own row, so two matches in one step add two rows.
                    if (dataBean.getIs_week_shoot() == 1) {
                        if (DateUtlis.getStrTime5(dataBean.getSnapshoot_time() + "").equals(DateUtlis.getStrTime5(time + ""))) {
                            putDate3(linkedList, dataBean);
                            noMsg = false;
                        }
                    }
                }
            }
            // A step with no matching snapshot still gets a zero row, so each step yields at least
            // one point.
            if (noMsg) {
                BuHTChartsBean.DataBean bean = new BuHTChartsBean.DataBean();
                bean.setSnapshoot_time(time);
                bean.setAmount_num(0);
                bean.setAmount_money(0);
                putDate3(linkedList, bean);
            }
            noMsg = true;
            // Example: end 20 days after the start gives steps at day 0, 7 and 14; day 21 is past
            // the end and stops the loop.
            time = time + datespce;
        } while (time <= Long.parseLong(DateUtlis.getTimeToString3(DateUtlis.getStrTime5(mEndTime + ""))));
    }

    /**
     * 将每月的数据放进集合
     *
     * @param linkedList
     * @param dataBeans
     */
    private void putDate3(LinkedList<HashMap<String, String>> linkedList, LinkedList<BuHTChartsBean.DataBean> dataBeans) {
        // Monthly version of putDate2: the start and end are normalised through the getStrTime6
        // and getTimeToString5 formats, and only month-flagged snapshots count.
        long time = Long.parseLong(DateUtlis.getTimeToString5(DateUtlis.getStrTime6(mFirstTime + "")));
        boolean noMsg = true;
        do {
            if (dataBeans.size() > 0) {
                for (BuHTChartsBean.DataBean dataBean : dataBeans) {
                    if (dataBean.getIs_month_shoot() == 1) {
                        if (DateUtlis.getStrTime6(dataBean.getSnapshoot_time() + "").equals(DateUtlis.getStrTime6(time + ""))) {
                            putDate3(linkedList, dataBean);
                            noMsg = false;
                        }
                    }
                }
            }
            if (noMsg) {
                BuHTChartsBean.DataBean bean = new BuHTChartsBean.DataBean();
                bean.setSnapshoot_time(time);
                bean.setAmount_num(0);
                bean.setAmount_money(0);
                putDate3(linkedList, bean);
            }
            noMsg = true;
            // Steps by calendar month through DateUtlis rather than by a fixed millisecond span.
            time = DateUtlis.timeAMonthLater(time);
        } while (time <= Long.parseLong(DateUtlis.getTimeToString5(DateUtlis.getStrTime6(mEndTime + ""))));
    }

    /**
     * 将每季的数据放进集合
     *
     * @param linkedList
     * @param dataBeans
     */
    private void putDate4(LinkedList<HashMap<String, String>> linkedList, LinkedList<BuHTChartsBean.DataBean> dataBeans) {
        // Adds month-flagged amounts month by month and emits one row for each month whose number
        // is divisible by three.
        long time = Long.parseLong(DateUtlis.getTimeToString5(DateUtlis.getStrTime6(mFirstTime + "")));
        boolean noMsg = true;
        int amount_num_count = 0;
        int amount_money_count = 0;
        boolean isSame = false;
        do {
            //判断是否到季,到季再将累计的数据加进去
            int month = Integer.parseInt(DateUtlis.timestamp(time)[1]);
            // A closing month adds its own amounts, emits the running totals stamped with that
            // month's time, and resets them.
            if (month % 3 == 0) {//到季了
                isSame = true;
                if (dataBeans.size() > 0) {
                    for (BuHTChartsBean.DataBean dataBean : dataBeans) {
                        if (dataBean.getIs_month_shoot() == 1) {
                            if (DateUtlis.getStrTime6(dataBean.getSnapshoot_time() + "").equals(DateUtlis.getStrTime6(time + ""))) {
                                amount_num_count += dataBean.getAmount_num();
                                amount_money_count += dataBean.getAmount_money();
                                noMsg = false;
                            }
                        }
                    }
                }
                if (noMsg) {
                    amount_num_count = amount_num_count + 0;
                    amount_money_count = amount_money_count + 0;
                }
                BuHTChartsBean.DataBean bean = new BuHTChartsBean.DataBean();
                bean.setSnapshoot_time(time);
                bean.setAmount_num(amount_num_count);
                bean.setAmount_money(amount_money_count);
                putDate3(linkedList, bean);
                amount_num_count = 0;
                amount_money_count = 0;
            } else {//没到季
                isSame = false;
                if (dataBeans.size() > 0) {
                    for (BuHTChartsBean.DataBean dataBean : dataBeans) {
                        if (dataBean.getIs_month_shoot() == 1) {
                            if (DateUtlis.getStrTime6(dataBean.getSnapshoot_time() + "").equals(DateUtlis.getStrTime6(time + ""))) {
                                amount_num_count = amount_num_count + dataBean.getAmount_num();
                                amount_money_count = amount_money_count + dataBean.getAmount_money();
                                noMsg = false;
                            }
                        }
                    }
                }
                if (noMsg) {
                    amount_num_count = amount_num_count + 0;
                    amount_money_count = amount_money_count + 0;
                }
            }
            noMsg = true;
            time = DateUtlis.timeAMonthLater(time);
        } while (time <= Long.parseLong(DateUtlis.getTimeToString5(DateUtlis.getStrTime6(mEndTime + ""))));
        // A range ending before a closing month still emits the partial totals. time has already
        // advanced one month past the last month added, so that row carries the following month's
        // time.
        if (!isSame) {
            BuHTChartsBean.DataBean bean = new BuHTChartsBean.DataBean();
            bean.setSnapshoot_time(time);
            bean.setAmount_num(amount_num_count);
            bean.setAmount_money(amount_money_count);
            putDate3(linkedList, bean);
        }
    }

    private void putDateMoth(LinkedList<HashMap<String, String>> linkedList, BuHTChartsBean.DataBean dataBean) {
        boolean have = false;
        if (linkedList != null && linkedList.size() > 0) {
            for (HashMap<String, String> map : linkedList) {
                String time = map.get(KEY_TIME);
                if (!TextUtils.isEmpty(time)) {
                    if (DateUtlis.getStrTime6(time).equals(DateUtlis.getStrTime6(dataBean.getSnapshoot_time() + ""))) {
                        String number = map.get(KEY_NUMBER);
                        String money = map.get(KEY_MONEY);
                        if (!TextUtils.isEmpty(number)) {
                            int i = Integer.parseInt(number);
                            i = i + dataBean.getAmount_num();
                            map.put(KEY_NUMBER, i + "");
                        }
                        if (!TextUtils.isEmpty(money)) {
                            int i = Integer.parseInt(money);
                            i = i + dataBean.getAmount_money();
                            map.put(KEY_MONEY, i + "");
                        }
                        have = true;
                    }
                }
            }
        }
        if (!have) {
            HashMap<String, String> map = new HashMap<>();
            map.put(KEY_NUMBER, dataBean.getAmount_num() + "");
            map.put(KEY_MONEY, dataBean.getAmount_money() + "");
            map.put(KEY_TIME, dataBean.getSnapshoot_time() + "");
            linkedList.add(map);
        }
    }

    /**
     * Stores one snapshot as a text row; numbers are kept as strings and parsed back with
     * ConvertUtil when charted.
     */
    private void putDate3(LinkedList<HashMap<String, String>> linkedList, BuHTChartsBean.DataBean dataBean) {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_NUMBER, dataBean.getAmount_num() + "");
        map.put(KEY_MONEY, dataBean.getAmount_money() + "");
        map.put(KEY_TIME, dataBean.getSnapshoot_time() + "");
        linkedList.add(map);
    }

    private void addMsg() {
        // Clears first so repeated runs replace rather than append rows.
        clearDate();
        identifiedListMap.addAll(macShowDate.get(identifiedIndex));
        touchesListMap.addAll(macShowDate.get(touchesIndex));
        needListMap.addAll(macShowDate.get(needIndex));
        cooperateListMap.addAll(macShowDate.get(cooperateIndex));
    }

    private void clearDate() {
        identifiedListMap.clear();
        touchesListMap.clear();
        needListMap.clear();
        cooperateListMap.clear();
    }

    /**
     * 动态设置view的宽度
     *
     * @param view
     */
    private void setVieWidth(View view) {
        // Width is the larger of screen width minus SPEC and spotCount times SPEC. Example: screen
        // 1080 and 5 points give 960; 10 points give 1200.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        int screenWidth = WindowUtils.getScreenWidth(mContext);
        int viewWidth = screenWidth - SPEC;
        if (spotCount * SPEC < viewWidth) {
            layoutParams.width = viewWidth;
        } else {
            layoutParams.width = spotCount * SPEC;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * 动态设置LinreChart宽度
     *
     * @param view
     */
    private void setLineViewWidth(View view) {
        // Example: screen 1080 and 5 points give 5 + 1 + 960 = 966; with 10 points, 1200 is not
        // below 960, so the width is 11 * 120 = 1320.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        int screenWidth = WindowUtils.getScreenWidth(mContext);
        int viewWidth = screenWidth - SPEC;
        if (spotCount * SPEC < viewWidth) {
            layoutParams.width = spotCount + 1 + viewWidth;
        } else {
            layoutParams.width = (spotCount + 1) * SPEC;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置好各种参数
     *
     * @param endMsg
     */
    private void setDate(String endMsg) {
        // Bars, then lines, then labels; setLineDate fills chartData before addLine hands it to
        // the chart.
        setBarDate();
        setLineDate();
        setXDate(endMsg);
    }

    private void setBarDate() {
        LinkedList<String> barLables = new LinkedList<>();
        LinkedList<Double> barDate = new LinkedList<>();
        double max = 0;
        //客户总数
        double count = 0;
        // Each bar is the sum of the selected stages' counts at that point; missing or unparsable
        // numbers count as 0.
        for (int i = 0; i < identifiedListMap.size(); i++) {
            count = 0;
            if (endStateList.contains(identified)) {
                count = count + ConvertUtil.convertToDouble(identifiedListMap.get(i).get(KEY_NUMBER), 0);
            }
            if (endStateList.contains(touches)) {
                count = count + ConvertUtil.convertToDouble(touchesListMap.get(i).get(KEY_NUMBER), 0);
            }
            if (endStateList.contains(need)) {
                count = count + ConvertUtil.convertToDouble(needListMap.get(i).get(KEY_NUMBER), 0);
            }
            if (endStateList.contains(cooperate)) {
                count = count + ConvertUtil.convertToDouble(cooperateListMap.get(i).get(KEY_NUMBER), 0);
            }
            barDate.add(count);
            // Labels come from the double, so a total of 12 shows as 12.0.
            barLables.add(count + "");
            if (count > max) {
                max = count;
            }
        }
        // Example: a top total of 25 gives steps (35 / 7) = 5, max 25 + 15 = 40, and an axis of 50
        // with step 5. A top total of 0 gives step 1 and axis 13.
        double steps = (int) ((max + 10) / 7);
        if (steps == 0) {
            steps = 1;
        }
        max = max + steps * 3;
        setBarLabels(barLables);
        setBarCharts((int) max + 10, (int) steps);
        addBarCharts(barDate);
    }

    private void setLineDate() {
        //存放当前线段的Y轴集合数据
        LinkedList<Double> xuQiuList = new LinkedList<>();
        LinkedList<Double> jiShuList = new LinkedList<>();
        LinkedList<Double> shanWuList = new LinkedList<>();
        LinkedList<Double> tanPanList = new LinkedList<>();
        LinkedList<String> xList1 = new LinkedList<>();
        LinkedList<String> xList2 = new LinkedList<>();
        LinkedList<String> xList3 = new LinkedList<>();
        double max = 0;
        // Builds one series per selected stage and tracks the highest single count across all of
        // them.
        for (int i = 0; i < identifiedListMap.size(); i++) {
            double v;
            if (endStateList.contains(identified)) {
                v = ConvertUtil.convertToDouble(identifiedListMap.get(i).get(KEY_NUMBER), 0);
                xuQiuList.add(v);
                if (v > max) {
                    max = v;
                }
            }
            if (endStateList.contains(touches)) {
                v = ConvertUtil.convertToDouble(touchesListMap.get(i).get(KEY_NUMBER), 0);
                jiShuList.add(v);
                if (v > max) {
                    max = v;
                }
            }
            if (endStateList.contains(need)) {
                v = ConvertUtil.convertToDouble(needListMap.get(i).get(KEY_NUMBER), 0);
                shanWuList.add(v);
                if (v > max) {
                    max = v;
                }
            }
            if (endStateList.contains(cooperate)) {
                v = ConvertUtil.convertToDouble(cooperateListMap.get(i).get(KEY_NUMBER), 0);
                tanPanList.add(v);
                if (v > max) {
                    max = v;
                }
            }
        }
        // Same step formula as the bars, but the line axis uses the raw maximum without extra
        // headroom.
        double steps = (int) ((max + 10) / 7);
        if (steps == 0) {
            steps = 1;
        }
        // Both line charts receive the same axis, so the fixed left axis matches the scrolling
        // chart.
        setLineCharts((int) max, (int) steps);
        if (xuQiuList.size() > 0) {
            addLineCharts(xuQiuList, 0, R.color.item1);
        }
        if (jiShuList.size() > 0) {
            addLineCharts(jiShuList, 1, R.color.item2);
        }
        if (shanWuList.size() > 0) {
            addLineCharts(shanWuList, 2, R.color.item3);
        }
        if (tanPanList.size() > 0) {
            addLineCharts(tanPanList, 3, R.color.item4);
        }
        addLine();
    }

    private void setXDate(String endMsg) {
        LinkedList<String> labes = new LinkedList<>();
        // Stops before the last row, which has no time; that point is labelled 现在.
        for (int i = 0; i < identifiedListMap.size() - 1; i++) {
            String time = identifiedListMap.get(i).get(KEY_TIME);
            String strTime = null;
            if (endMsg.equals(WEED)) {
                // Weekly labels drop the first two characters of the getStrTime2 text.
                strTime = DateUtlis.getStrTime2(time);
                strTime = strTime.substring(2, strTime.length());
            }
            if (endMsg.equals(MONTH)) {
                // Monthly labels take the first /-separated field of the getStrTime3 text minus
                // its first two characters, then / and the second field.
                String[] split = DateUtlis.getStrTime3(time).split("/");
                strTime = split[0];
                strTime = strTime.substring(2, strTime.length()) + "/" + split[1];
            }
            if (endMsg.equals(SEASON)) {
                strTime = getSeasonLabes(time);
            }
            labes.add(strTime);
        }
        if (endMsg.equals(WEED) || endMsg.equals(SEASON)) {
            mLineChart.setLabelsSize(7);
        }
        labes.add("现在");
        setLineLabels(labes,endMsg);
    }

    /**
     * The second getStrTime3 field is the month; (month + 2) / 3 maps it to a quarter, e.g. month
     * 5 gives 7 / 3 = 2, shown as 年/2季度 after the shortened first field.
     */
    private String getSeasonLabes(String time) {
        String[] split = DateUtlis.getStrTime3(time).split("/");
        String strTime = split[0];
        strTime = strTime.substring(2, strTime.length());
        int month = Integer.parseInt(split[1]);
        int season = (month + 2) / 3;
        String s = strTime + "年/" + season + "季度";
        return s;
    }

    /**
     * 向ChartView中添加一条曲线数据
     */
    private void addLineCharts(LinkedList<Double> dataSeries, int index, int color) {
        // Each series is labelled 圆环 with value labels hidden and ring-shaped dots; its colour
        // comes from the resource id passed in.
        LineData lineData1 = new LineData("圆环", dataSeries, getResources().getColor(color));
        lineData1.setLabelVisible(false);
        lineData1.setDotStyle(XEnum.DotStyle.RING);
        chartData.add(lineData1);
    }

    private void addLine() {
        this.mLineChart.addChartsLine(chartData);
    }

    /**
     * 向ChartView中添加一个柱状图数据
     *
     * @param dataSeries
     */
    private void addBarCharts(LinkedList<Double> dataSeries) {
        this.mBarChart.setDataSet(dataSeries);
    }

    private void setLineCharts(double max, double steps) {
        this.mLineChart.setAxis(max, steps);
        this.mLineChartLeft.setAxis(max, steps);
    }

    private void setBarCharts(double max, double steps) {
        this.mBarChart.setAxis(max, steps);
    }

    /**
     * 设置线段在X轴的标签与数据点相关性
     *
     * @param labels
     */
    private void setLineLabels(LinkedList<String> labels,String endMsg) {
        // Pads the labels to at least five with blanks, then adds the period key. Example: three
        // labels become five plus 周, six in all.
        if (labels.size() < 5) {
            int padding = 5 - labels.size();
            for (int i = 0; i < padding; i++) {
                labels.add("");
            }
        }
        labels.add(endMsg);
        this.mLineChart.setLabels(labels);
    }

    /**
     * 设置柱状图X轴的标签与数据点相关性
     *
     * @param labels
     */
    private void setBarLabels(LinkedList<String> labels) {
        // Pads the bar labels to at least seven with blanks; unlike the line labels, no period key
        // is appended.
        if (labels.size() < 7) {
            int padding = 7 - labels.size();
            for (int i = 0; i < padding; i++) {
                labels.add("");
            }
        }
        this.mBarChart.setLabels(labels);
    }
}

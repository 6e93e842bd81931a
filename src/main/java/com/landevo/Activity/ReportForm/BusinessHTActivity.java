/*
 * Fetches per-phase snapshot records for the current uid from the chart endpoint, parses them with
 * Gson, and draws them as a scrolling line chart above a bar chart. The line chart has one series
 * per selected phase, and the bar chart shows the selected phases summed per time bucket. Records
 * are first grouped into seven phase lists by their phase index. Each list is then walked from the
 * first to the last snapshot time in week, month or quarter steps, producing rows of number, money
 * and time strings that the chart builders read by position, with the index-0 list as the
 * reference length. A bottom dialog edits the time step and the phase set; confirming rebuilds the
 * legend rows and reruns the whole pipeline from the stored bean with the count metric.
 */
package com.landevo.Activity.ReportForm;

import android.app.Dialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Bean.ReportFormBean.BuHTChartsBean;
import com.landevo.Bean.ReportFormBean.BuHTChartsBean.DataBean;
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
import com.landevo.frameworklibrary.Utils.AppManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.LineData;
import org.xclcharts.renderer.XEnum;

public class BusinessHTActivity extends APPBaseActivity {
    /**
     * Pixel width given to each time bucket on the charts, and also the amount kept off the screen
     * width; with a 1080 px screen the minimum chart width is 1080 - 120 = 960 px.
     */
    public static final int SPEC = 120;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_bu_name)
    TextView mTvName;
    @BindView(R.id.bar_scroll)
    ObservableScrollView barScroll;
    @BindView(R.id.line_scroll)
    ObservableScrollView lineScroll;
    @BindView(R.id.ll_bu_item1)
    LinearLayout mLlItem;
    @BindView(R.id.chartView_line)
    LineChart03View mLineChart;
    @BindView(R.id.chartView_line_left)
    LineChart03View_left mLineChartLeft;
    @BindView(R.id.chartView_bar)
    BarChart07View mBarChart;
    @BindView(R.id.tv_title_right)
    TextView right;
    /**
     * Three legend rows, each holding three weighted slots; mLayout is added without a top gap,
     * while mLayout1 and mLayout2 get a 20 dp top margin. They are created once in initView and
     * emptied and re-added by changeSElectorLine.
     */
    private LinearLayout mLayout;
    private LinearLayout mLayout1;
    private LinearLayout mLayout2;
    /**
     * Parsed server response; it stays null until parse runs, and every later rerun of the
     * pipeline reads its data list again rather than refetching.
     */
    private BuHTChartsBean mBuHTChartsBean;
    /**
     * Confirmed time step: only element 0 is read, and it holds WEED, MONTH or SEASON. It starts
     * as WEED and is rebuilt from the dialog's selected flags on confirm.
     */
    private List<String> dateSelector;
    /**
     * endStateList is the confirmed set of phase names that the charts and legend read; stateList
     * is the working copy the dialog toggles, reset from endStateList whenever the dialog opens
     * and copied back only on confirm.
     */
    private List<String> endStateList;
    private List<String> stateList;
    /**
     * Keys of every bucket row map; values are stored as strings and parsed back with ConvertUtil,
     * and KEY_NUMBER or KEY_MONEY also selects which metric the charts plot.
     */
    public static final String KEY_MONEY = "money";
    public static final String KEY_NUMBER = "number";
    public static final String KEY_TIME = "time";
    /**
     * Snapshot times of the first and last record in the list as delivered, not a minimum and
     * maximum; every bucket walk starts at mFirstTime and stops once the step passes mEndTime.
     */
    private long mFirstTime;
    private long mEndTime;
    /**
     * Time-step names; they are compared with equals against dateSelector, and setLineLabels
     * appends the current one as the last x-axis label.
     */
    public static final String WEED = "周";
    public static final String MONTH = "月";
    public static final String SEASON = "季";
    /**
     * One week in milliseconds: 7 × 24 × 3600 × 1000 = 604800000.
     */
    public static final long WEEK_TIME = 604800000L;
    /**
     * Phase names shared by stateList, endStateList, the legend and the chart filters; the dialog
     * toggles compare against them by their TextView text, so those texts must be identical for a
     * toggle to affect a chart.
     */
    public static final String shang_wu = "商务评估";
    public static final String tan_pan = "谈判签约";
    public static final String jie_dan = "结单";
    public static final String diu_dan = "丢单";
    public static final String xu_qiu = "需求评估";
    public static final String ji_shu = "技术评估";
    public static final String shi_shi = "实施交付";
    /**
     * Position of each phase in maxDate and macShowDate; a record's getPhases() value is used
     * directly as this index, so a record with phase 5 lands in jieDanList.
     */
    public static final int xuQiuIndex = 0;
    public static final int jiShuIndex = 1;
    public static final int shangWuIndex = 2;
    public static final int tanPanIndex = 3;
    public static final int shiShiIndex = 4;
    public static final int jianDanIndex = 5;
    public static final int diuDanIndex = 6;
    /**
     * Bucketed rows per phase, filled by addMsg and read by position in setBarDate, setLineDate
     * and setXDate; the size of xuQiuListMap is the bucket count for every chart.
     */
    public LinkedList<HashMap<String, String>> xuQiuListMap = new LinkedList<>();
    public LinkedList<HashMap<String, String>> jiShuListMap = new LinkedList<>();
    public LinkedList<HashMap<String, String>> shanWuListMap = new LinkedList<>();
    public LinkedList<HashMap<String, String>> tanPanListMap = new LinkedList<>();
    public LinkedList<HashMap<String, String>> shiShiListMap = new LinkedList<>();
    public LinkedList<HashMap<String, String>> jieDanListMap = new LinkedList<>();
    public LinkedList<HashMap<String, String>> diuDanListMap = new LinkedList<>();
    /**
     * Raw records per phase, cleared and refilled by putList on every run; the same list objects
     * are re-added to maxDate each time.
     */
    public LinkedList<DataBean> xuQiuList = new LinkedList<>();
    public LinkedList<DataBean> jiShuList = new LinkedList<>();
    public LinkedList<DataBean> shanWuList = new LinkedList<>();
    public LinkedList<DataBean> tanPanList = new LinkedList<>();
    public LinkedList<DataBean> shiShiList = new LinkedList<>();
    public LinkedList<DataBean> jieDanList = new LinkedList<>();
    public LinkedList<DataBean> diuDanList = new LinkedList<>();
    /**
     * The seven raw phase lists in index order; a record whose getPhases() is outside 0..6 makes
     * maxDate.get throw IndexOutOfBoundsException inside the emitter.
     */
    private LinkedList<LinkedList<DataBean>> maxDate = new LinkedList<>();
    /**
     * Bucketed rows per phase in the same index order, rebuilt by putDate1 with one entry per
     * maxDate entry so addMsg can read indexes 0 to 6.
     */
    private LinkedList<LinkedList<HashMap<String, String>>> macShowDate = new LinkedList<>();
    /**
     * Line series collected by addLineCharts and handed whole to mLineChart; putList clears it
     * first, so series from a previous run are not drawn again.
     */
    private LinkedList<LineData> chartData = new LinkedList<>();

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_ht;
    }

    /**
     * Sets default state before any data arrives: the first five phases are selected (jie_dan and
     * diu_dan left out), steps are weekly, and the legend comes from the rings/strings field
     * arrays, which are already set because instance initialisers run before any method.
     */
    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText("商机历史趋势");
        mTvName.setText(StringUtils.getUserName(mContext));
        endStateList = new ArrayList<>();
        stateList = new ArrayList<>();
        dateSelector = new ArrayList<>();
        stateList.add(xu_qiu);
        stateList.add(ji_shu);
        stateList.add(shang_wu);
        stateList.add(tan_pan);
        stateList.add(shi_shi);
        // endStateList gets its own copy of the names, so dialog edits to stateList reach the
        // charts only on confirm.
        endStateList.addAll(stateList);
        dateSelector.add(WEED);
        mLayout = new LinearLayout(mContext);
        mLayout1 = new LinearLayout(mContext);
        mLayout2 = new LinearLayout(mContext);
        // rings2 holds two drawables while strings2 holds three names; setItem counts by the ring
        // array, so the second row shows tan_pan and shi_shi plus one invisible slot.
        addItem(mLayout, rings1, strings1, false);
        addItem(mLayout1, rings2, strings2, true);
        lineScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
        barScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Each scroll view copies its offset to the other, so the line chart and bar chart stay
        // aligned on the same buckets when the user drags either one.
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
    }

    @Override
    protected void initDate() {
        String uid = StringUtils.getUid(mContext);
        // A GET request with uid, type 2 and an empty peoples value; success hands the raw body to
        // parse, while failure only shows a toast and leaves mBuHTChartsBean null.
        HttpUtils.with(mContext).get()
                .url(MyApplication.IP + "/chart/get")
                .addParam("uid", uid)
                .addParam("type", "2")
                .addParam("peoples", "")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext, "获取数据失败");
                    }

                    @Override
                    public void Success(String result) {
                        parse(result);
                    }
                });
    }

    /**
     * The settings icon opens the filter dialog; the back icon finishes the top activity through
     * AppManager.
     */
    @OnClick({R.id.iv_bu_setting, R.id.iv_title_back})
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.iv_bu_setting:
                showSelectorDialog();
                break;
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
        }
    }

    /**
     * Reruns the pipeline for a given metric key with the confirmed time step, so KEY_MONEY with
     * MONTH confirmed calls newThreadPares(KEY_MONEY, MONTH); it reads dateSelector.get(0), so
     * dateSelector must not be empty.
     */
    private void selectorDate(String key_type) {
        if (dateSelector.get(0).equals(WEED)) {
            newThreadPares(key_type, WEED);
        }
        if (dateSelector.get(0).equals(MONTH)) {
            newThreadPares(key_type, MONTH);
        }
        if (dateSelector.get(0).equals(SEASON)) {
            newThreadPares(key_type, SEASON);
        }
    }

    /**
     * Always starts with the count metric and weekly steps, whatever dateSelector holds; a
     * malformed body makes Gson throw here, inside the HTTP success callback.
     */
    private void parse(String result) {
        Gson gson = new Gson();
        mBuHTChartsBean = gson.fromJson(result, BuHTChartsBean.class);
        newThreadPares(KEY_NUMBER, WEED);
    }

    /**
     * Runs grouping and bucketing inside Observable.create, then redraws in onNext. With no
     * subscribeOn, the create body runs synchronously on whichever thread calls subscribe; the
     * last observeOn moves onNext to the Android main thread, where view widths and chart data are
     * set. A null or empty data list emits an empty string, and onNext then draws nothing, so the
     * charts keep their previous content.
     */
    private void newThreadPares(final String key_type, final String type) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                List<DataBean> dataBeans = mBuHTChartsBean.getData();
                if (dataBeans != null && dataBeans.size() > 0) {
                    DataBean firstBean = null;
                    DataBean endBean = null;
                    firstBean = dataBeans.get(0);  //第一条数据
                    endBean = dataBeans.get(dataBeans.size() - 1); //最后一条数据
                    // The first and last records bound the bucket walk for every phase, so all
                    // seven phases are stepped over the same time range.
                    mFirstTime = firstBean.getSnapshoot_time(); //第一条快照时间
                    mEndTime = endBean.getSnapshoot_time();  //最后一条快照时间
                    putList(dataBeans, type);   //对数据进行分类
                    // The emitted value is the time step itself; only a non-empty string makes
                    // onNext redraw.
                    e.onNext(type);
                } else {
                    e.onNext("");
                }
            }
        })
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            // spotCount must be set before the two width calls, which size the
                            // chart views from it; setDate then fills the data.
                            spotCount = xuQiuListMap.size();
                            setLineViewWidth(mLineChart);
                            setVieWidth(mBarChart);
                            setDate(key_type, type);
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

    private void putList(List<DataBean> dataBeans, String type) {
        // Order matters here. maxDate is refilled in index order, so maxDate.get(phase) hits the
        // matching list, and the row lists and chartData are emptied so nothing from the previous
        // run survives. Only then are records distributed, so a record with getPhases() == 3 goes
        // to tanPanList.
        maxDate.clear();
        xuQiuList.clear();
        jiShuList.clear();
        shanWuList.clear();
        tanPanList.clear(); //清除
        shiShiList.clear();
        jieDanList.clear();
        diuDanList.clear(); //清除
        maxDate.add(xuQiuList);
        maxDate.add(jiShuList);
        maxDate.add(shanWuList);
        maxDate.add(tanPanList);
        maxDate.add(shiShiList);
        maxDate.add(jieDanList);
        maxDate.add(diuDanList);
        clearDate();
        chartData.clear();
        for (DataBean dataBean : dataBeans) {
            maxDate.get(dataBean.getPhases()).add(dataBean);
        }
        showMsg(type);
    }

    //处理数据显示
    private void showMsg(String type) {
        // Buckets every phase first, then copies the result into the row-list fields that the
        // chart builders read.
        putDate1(type, maxDate);
        addMsg();
    }

    /**
     * Builds one row list per phase with the chosen step; an unknown type leaves every list empty,
     * and then nothing is padded.
     */
    private void putDate1(String type, LinkedList<LinkedList<DataBean>> maxDate) {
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
            // maxLenght is a running maximum over the phases seen so far, so a list is only padded
            // up to the length of earlier phases. Example: phase 0 yields 4 rows and phase 1
            // yields 3, so phase 1 gets one extra row with number and money "0" and the time of
            // its own last row.
            int size = maps.size();
            if (size >= maxLenght) {
                maxLenght = size;
            }
            for (int j = 0; j < maxLenght - size; j++) {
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
     * Steps time from mFirstTime by datespce up to and including mEndTime. At each step, every
     * record whose snapshot time equals the step exactly adds a row, so two records at one step
     * add two rows; a step with no match adds one zero row. Example: first T, end T + 14 days, and
     * records at T and T + 14 days give rows record, zero, record. Records between steps are never
     * counted.
     */
    private void putDate2(LinkedList<HashMap<String, String>> linkedList, LinkedList<DataBean> dataBeans, long datespce) {
        long time = mFirstTime;
        boolean noMsg = true;
        do {
            if (dataBeans.size() > 0) {
                for (DataBean dataBean : dataBeans) {//有数据时处理
                    if (dataBean.getSnapshoot_time() == time) {
                        putDate3(linkedList, dataBean);
                        noMsg = false;
                    }
                }
            }
            if (noMsg) {//无数据处理
                DataBean bean = new DataBean();
                bean.setSnapshoot_time(time);
                bean.setAmount_num(0);
                bean.setAmount_money(0);
                putDate3(linkedList, bean);
            }
            // noMsg is reset at each step, so the zero row depends only on the current step's
            // matches.
            noMsg = true;
            time += datespce;
        } while (time <= mEndTime);
    }

    /**
     * The name overloads the single-row putDate3 below, which this method calls for each row, so
     * the argument type decides which one runs; matching is by exact snapshot time, as in the
     * weekly walk.
     */
    private void putDate3(LinkedList<HashMap<String, String>> linkedList, LinkedList<DataBean> dataBeans) {
        long time = mFirstTime;
        boolean noMsg = true;
        // Monthly variant: the step comes from DateUtlis.timeAMonthLater and the end test is
        // inclusive, like the weekly one.
        do {
            if (dataBeans.size() > 0) {
                for (DataBean dataBean : dataBeans) {//有数据时处理
                    if (dataBean.getSnapshoot_time() == time) {
                        putDate3(linkedList, dataBean);
                        noMsg = false;
                    }
                }
            }
            if (noMsg) {//无数据处理
                DataBean bean = new DataBean();
                bean.setSnapshoot_time(time);
                bean.setAmount_num(0);
                bean.setAmount_money(0);
                putDate3(linkedList, bean);
            }
            noMsg = true;
            time = DateUtlis.timeAMonthLater(time);
        } while (time <= mEndTime);
    }

    /**
     * Quarterly walk. It steps a month at a time, summing number and money of records whose
     * snapshot time equals the step. It writes a row only when the month (element 1 of
     * DateUtlis.timestamp, parsed as an int) is divisible by 3, stamped with that month's time.
     * Example: first in January and end in July give a March row (January to March) and a June row
     * (April to June); July's sums are never written because the loop ends first. A start in
     * February gives a first row covering only February and March.
     */
    private void putDate4(LinkedList<HashMap<String, String>> linkedList, LinkedList<DataBean> dataBeans) {
        long time = mFirstTime;
        boolean noMsg = true;
        int amount_num_count = 0;
        int amount_money_count = 0;
        do {
            String s = DateUtlis.timestamp(time)[1];
            int month = Integer.parseInt(s);
            if (month % 3 == 0) {
                if (dataBeans.size() > 0) {
                    for (DataBean dataBean : dataBeans) {//有数据时处理
                        if (dataBean.getSnapshoot_time() == time) {
                            amount_num_count += dataBean.getAmount_num();
                            amount_money_count += dataBean.getAmount_money();
                            noMsg = false;
                        }
                    }
                }
                if (noMsg) {
                    amount_num_count += 0;
                    amount_money_count += 0;
                }
                DataBean bean = new DataBean();
                bean.setSnapshoot_time(time);
                bean.setAmount_num(amount_num_count);
                bean.setAmount_money(amount_money_count);
                putDate3(linkedList, bean);
                // Sums reset only after a quarter row is written, so months between quarter ends
                // carry forward into the next row.
                amount_num_count = 0;
                amount_money_count = 0;
            } else {
                if (dataBeans.size() > 0) {
                    for (DataBean dataBean : dataBeans) {//有数据时处理
                        if (dataBean.getSnapshoot_time() == time) {
                            amount_num_count += dataBean.getAmount_num();
                            amount_money_count += dataBean.getAmount_money();
                            noMsg = false;
                        }
                    }
                }
                if (noMsg) {
                    amount_num_count += 0;
                    amount_money_count += 0;
                }
            }

            noMsg = true;
            time = DateUtlis.timeAMonthLater(time);
        } while (time <= mEndTime);
    }


    /**
     * Turns one record into a row map; all three values become strings, and the time is the raw
     * millisecond value that setXDate later formats.
     */
    private void putDate3(LinkedList<HashMap<String, String>> linkedList, DataBean dataBean) {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_NUMBER, "" + dataBean.getAmount_num());
        map.put(KEY_MONEY, "" + dataBean.getAmount_money());
        map.put(KEY_TIME, "" + dataBean.getSnapshoot_time());
        linkedList.add(map);
    }

    /**
     * Fills the existing list objects rather than swapping references, so the fields keep their
     * identity; clearing first stops addAll from appending to earlier rows.
     */
    private void addMsg() {
        clearDate();
        xuQiuListMap.addAll(macShowDate.get(xuQiuIndex));
        jiShuListMap.addAll(macShowDate.get(jiShuIndex));
        shanWuListMap.addAll(macShowDate.get(shangWuIndex));
        tanPanListMap.addAll(macShowDate.get(tanPanIndex));
        shiShiListMap.addAll(macShowDate.get(shiShiIndex));
        jieDanListMap.addAll(macShowDate.get(jianDanIndex));
        diuDanListMap.addAll(macShowDate.get(diuDanIndex));
    }

    /**
     * Bar data is set first, then line series and axis, then x labels; all three read positions
     * from xuQiuListMap, so their lengths agree.
     */
    private void setDate(String key, String endMsg) {
        setBarDate(key);
        setLineDate(key);
        setXDate(endMsg);
    }

    private void clearDate() {
        xuQiuListMap.clear();
        jiShuListMap.clear();
        shanWuListMap.clear();
        tanPanListMap.clear();
        shiShiListMap.clear();
        jieDanListMap.clear();
        diuDanListMap.clear();
    }

    //------------------------------------------------------------------------------------------------------
    private void addItem(LinearLayout parent, Integer[] ring, String[] msg, boolean haveTop) {
        // The row must be added to mLlItem before setParams, because a LinearLayout created with
        // new has no layout params until its parent assigns defaults on addView, and setParams
        // casts and edits them.
        setItem(parent, ring, msg);//注入
        mLlItem.addView(parent);
        setParams(parent, haveTop);//设置外边距
    }

    /**
     * Fills a row with one inflated item per ring, using msg at the same index, so msg must be at
     * least as long as ring. Rows with one or two items get two or one invisible fillers, so every
     * row has three weight-1 slots against the weight sum of 3 set in setParams. Each item is
     * added before its params are read, because inflate with a null root leaves them unset.
     */
    private void setItem(LinearLayout parent, Integer[] ring, String[] msg) {
        for (int i = 0; i < ring.length; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.charts_item, null);
            setItemText(view, msg[i]);
            setItemRing(view, ring[i]);
            LlItemAdd(parent, view);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            setWeight(view, layoutParams);
        }
        if (ring.length == 1) {
            for (int i = 0; i < 2; i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.charts_item, null);
                setItemText(view);
                setItemRing(view);
                LlItemAdd(parent, view);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                setWeight(view, layoutParams);
            }
        }
        if (ring.length == 2) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.charts_item, null);
            setItemText(view);
            setItemRing(view);
            LlItemAdd(parent, view);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            setWeight(view, layoutParams);
        }

    }

    /**
     * A horizontal row with weight sum 3, so each weight-1 child gets a third of the width; only
     * rows after the first get the 20 dp top gap.
     */
    private void setParams(LinearLayout view, boolean haveTop) {
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) view.getLayoutParams();
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setWeightSum(3);
        layoutParams3.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams3.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        if (haveTop) {
            layoutParams3.topMargin = StringUtils.dip2px(mContext, 20);
        }
        view.setLayoutParams(layoutParams3);
    }

    private void setItemText(View view, String msg) {
        TextView textView = view.findViewById(R.id.tv_charts_title);
        textView.setText(msg);
    }

    /**
     * INVISIBLE rather than GONE keeps the filler's slot width, so a row with fewer items still
     * lines up with full rows; the ring overload below does the same.
     */
    private void setItemText(View view) {
        view.findViewById(R.id.tv_charts_title).setVisibility(View.INVISIBLE);
    }

    private void setItemRing(View view, int ResourceId) {
        View v = view.findViewById(R.id.v_charts_ring);
        v.setBackgroundResource(ResourceId);
    }

    private void setItemRing(View view) {
        view.findViewById(R.id.v_charts_ring).setVisibility(View.INVISIBLE);
    }

    /**
     * A null view is replaced by an empty 0 × 1 px spacer with weight 1, so the row still gets its
     * slot.
     */
    private void LlItemAdd(LinearLayout layout, View view) {
        if (view != null) {
            layout.addView(view);
        } else {
            View view1 = new View(mContext);
            layout.addView(view1);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view1.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = 1;
            setWeight(view1, layoutParams);
        }

    }

    private void setWeight(View view, LinearLayout.LayoutParams layoutParams) {
        layoutParams.weight = 1;
        view.setLayoutParams(layoutParams);
    }

    //------------------------------------------------------------------------------------------------------
    public int spotCount = 0;
    private boolean isCount = true;

    /**
     * Sizes the bar chart from spotCount: at least screen width minus SPEC, otherwise SPEC per
     * bucket. Example on a 1080 px screen: 5 buckets give 600 < 960, so the width is 960 px; 10
     * buckets give 1200 px, and the scroll view then scrolls.
     */
    private void setVieWidth(View view) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        int screenWidth = WindowUtils.getScreenWidth(mContext);
        int viewWidth = screenWidth - SPEC;
        if ((spotCount * SPEC) < viewWidth) {
            layoutParams.width = viewWidth;
        } else {
            layoutParams.width = spotCount * SPEC;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Sizes the line chart the same way, but the narrow case adds spotCount + 1 pixels to the
     * minimum and the wide case reserves one more bucket. Example on a 1080 px screen: 5 buckets
     * give 5 + 1 + 960 = 966 px; 10 buckets give 11 × 120 = 1320 px, which is 120 px wider than
     * the bar chart.
     */
    private void setLineViewWidth(View view) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        int screenWidth = WindowUtils.getScreenWidth(mContext);
        int viewWidth = screenWidth - SPEC;
        if ((spotCount * SPEC) < viewWidth) {
            layoutParams.width = spotCount + 1 + viewWidth;
        } else {
            layoutParams.width = (spotCount + 1) * SPEC;
        }
        view.setLayoutParams(layoutParams);
    }
    //-------------------------弹框--------------------

    private void showSelectorDialog() {
        // Resetting stateList from endStateList discards toggles from a dialog closed without
        // confirming. Inside this method, xu_qiu, shang_wu, tan_pan, jie_dan and diu_dan are local
        // TextViews that hide the static phase-name constants of the same names.
        stateList.clear();
        stateList.addAll(endStateList);
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        View dialogview = View.inflate(mContext, R.layout.dialog_chart_selector, null);
        ImageView ok = dialogview.findViewById(R.id.iv_dialog_ok);
        final View state = dialogview.findViewById(R.id.ic_state);
        final LinearLayout time = dialogview.findViewById(R.id.ll_time);
        final ImageView ivTime = dialogview.findViewById(R.id.iv_dialog_time);
        final ImageView ivState = dialogview.findViewById(R.id.iv_dialog_state);
        final TextView week = dialogview.findViewById(R.id.tv_dialog_week);
        final TextView month = dialogview.findViewById(R.id.tv_dialog_month);
        final TextView season = dialogview.findViewById(R.id.tv_dialog_season);

        final TextView xu_qiu = dialogview.findViewById(R.id.tv_xu_qiu);
        final TextView fan_an = dialogview.findViewById(R.id.tv_fan_an);
        final TextView shang_wu = dialogview.findViewById(R.id.tv_shang_wu);
        final TextView tan_pan = dialogview.findViewById(R.id.tv_tan_pan);
        final TextView jiao_fu = dialogview.findViewById(R.id.tv_jiao_fu);
        final TextView jie_dan = dialogview.findViewById(R.id.tv_jie_dan);
        final TextView diu_dan = dialogview.findViewById(R.id.tv_diu_dan);

        // The time panel is shown first, and the highlighted step matches the confirmed
        // dateSelector.
        ivTime.setSelected(true);
        if (dateSelector.get(0).equals(WEED)) {
            week.setSelected(true);
        }
        if (dateSelector.get(0).equals(MONTH)) {
            month.setSelected(true);
        }
        if (dateSelector.get(0).equals(SEASON)) {
            season.setSelected(true);
        }

        // Each phase toggle starts selected when its trimmed text is already in endStateList.
        setSelector(xu_qiu, xu_qiu.getText().toString().trim());
        setSelector(fan_an, fan_an.getText().toString().trim());
        setSelector(shang_wu, shang_wu.getText().toString().trim());
        setSelector(tan_pan, tan_pan.getText().toString().trim());
        setSelector(jiao_fu, jiao_fu.getText().toString().trim());
        setSelector(jie_dan, jie_dan.getText().toString().trim());
        setSelector(diu_dan, diu_dan.getText().toString().trim());

        // The two header icons switch between the time panel and the phase panel; only one panel
        // is visible and highlighted at a time.
        ivState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time.setVisibility(View.GONE);
                state.setVisibility(View.VISIBLE);
                ivTime.setSelected(false);
                ivState.setSelected(true);
            }
        });
        ivTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state.setVisibility(View.GONE);
                time.setVisibility(View.VISIBLE);
                ivTime.setSelected(true);
                ivState.setSelected(false);
            }
        });

        // The three step views act as a radio group through their selected flags; since the
        // confirmed step is pre-selected and each click clears the other two, one stays selected.
        week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                week.setSelected(true);
                month.setSelected(false);
                season.setSelected(false);
            }
        });
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                week.setSelected(false);
                month.setSelected(true);
                season.setSelected(false);
            }
        });
        season.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                week.setSelected(false);
                month.setSelected(false);
                season.setSelected(true);
            }
        });

        // Toggle clicks only edit the working stateList; nothing is redrawn until confirm.
        xu_qiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSelector(xu_qiu, xu_qiu.getText().toString().trim());
            }
        });
        fan_an.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSelector(fan_an, fan_an.getText().toString().trim());
            }
        });
        shang_wu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSelector(shang_wu, shang_wu.getText().toString().trim());
            }
        });
        tan_pan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSelector(tan_pan, tan_pan.getText().toString().trim());
            }
        });
        jiao_fu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSelector(jiao_fu, jiao_fu.getText().toString().trim());
            }
        });
        jie_dan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSelector(jie_dan, jie_dan.getText().toString().trim());
            }
        });
        diu_dan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSelector(diu_dan, diu_dan.getText().toString().trim());
            }
        });
        // On confirm, the working phase set becomes the confirmed one and dateSelector is rebuilt
        // from the selected step view. The legend is then rebuilt, and the pipeline reruns with
        // the count metric.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                endStateList.clear();
                endStateList.addAll(stateList);
                dateSelector.clear();
                if (week.isSelected()) {
                    dateSelector.add(WEED);
                }
                if (month.isSelected()) {
                    dateSelector.add(MONTH);
                }
                if (season.isSelected()) {
                    dateSelector.add(SEASON);
                }
                changeSElectorLine();
                changSelectorDate();
            }
        });
        dialog.setContentView(dialogview);

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Rebuilds the legend from the confirmed phases, with the layout chosen by size % 7. Seven
     * phases, or none (since 0 % 7 is also 0), take case 0, a fixed full legend. Four to six
     * phases put the first three names in one row and the rest in a second row, whose missing
     * slots setItem fills. Labels follow endStateList order, where a phase toggled on is appended
     * at the end.
     */
    private void changeSElectorLine() {
        int size = endStateList.size();
        mLlItem.removeAllViews();
        mLayout.removeAllViews();
        mLayout1.removeAllViews();
        mLayout2.removeAllViews();
        switch (size % 7) {
            case 0:
                // These locals hide the same-named fields. rings2 has three drawables and strings2
                // has four names, so the second row shows tan_pan, shi_shi and jie_dan, and
                // diu_dan gets its own third row with ring7.
                Integer[] rings1 = {R.drawable.ring1, R.drawable.ring2, R.drawable.ring3};
                String[] strings1 = {xu_qiu, ji_shu, shang_wu};
                Integer[] rings2 = {R.drawable.ring4, R.drawable.ring5, R.drawable.ring6};
                String[] strings2 = {tan_pan, shi_shi, jie_dan, diu_dan};
                Integer[] rings3 = {R.drawable.ring7};
                String[] strings3 = {diu_dan};
                addItem(mLayout, rings1, strings1, false);
                addItem(mLayout1, rings2, strings2, true);
                addItem(mLayout2, rings3, strings3, true);
                break;
            case 1:
                // addList and addColor are always called as a pair with the same name, so label i
                // and ring i describe the same phase. toArray returns a new array when the list is
                // longer than the one passed in.
                String s = endStateList.get(0);
                ArrayList<String> labes = new ArrayList<>();
                ArrayList<Integer> colors = new ArrayList<>();
                addList(labes, s);
                addColor(colors, s);
                String[] array = labes.toArray(new String[1]);
                Integer[] integers = colors.toArray(new Integer[1]);
                addItem(mLayout, integers, array, false);
                break;
            case 2:
                ArrayList<String> labes2 = new ArrayList<>();
                ArrayList<Integer> colors2 = new ArrayList<>();
                for (String s1 : endStateList) {
                    addList(labes2, s1);
                    addColor(colors2, s1);
                }
                String[] array2 = labes2.toArray(new String[2]);
                Integer[] integers2 = colors2.toArray(new Integer[2]);

                addItem(mLayout, integers2, array2, false);
                break;
            case 3:
                ArrayList<String> labes3 = new ArrayList<>();
                ArrayList<Integer> colors3 = new ArrayList<>();
                for (String s1 : endStateList) {
                    addList(labes3, s1);
                    addColor(colors3, s1);
                }
                String[] array3 = labes3.toArray(new String[3]);
                Integer[] integers3 = colors3.toArray(new Integer[3]);
                addItem(mLayout, integers3, array3, false);
                break;
            case 4:
                int i;
                ArrayList<String> labes4 = new ArrayList<>();
                ArrayList<Integer> colors4 = new ArrayList<>();
                // Cases 4 to 6 take exactly three names for the first row and leave 1, 2 or 3 for
                // the second, which setItem pads to three slots.
                for (i = 0; i < 3; i++) {
                    addList(labes4, endStateList.get(i));
                    addColor(colors4, endStateList.get(i));
                }
                String[] array4 = labes4.toArray(new String[3]);
                Integer[] integers4 = colors4.toArray(new Integer[3]);
                ArrayList<String> labes41 = new ArrayList<>();
                ArrayList<Integer> colors41 = new ArrayList<>();
                for (i = 3; i < endStateList.size(); i++) {
                    addList(labes41, endStateList.get(i));
                    addColor(colors41, endStateList.get(i));
                }
                String[] array41 = labes41.toArray(new String[1]);
                Integer[] integers41 = colors41.toArray(new Integer[1]);
                addItem(mLayout, integers4, array4, false);
                addItem(mLayout1, integers41, array41, true);
                break;
            case 5:
                int ii;
                ArrayList<String> labes5 = new ArrayList<>();
                ArrayList<Integer> colors5 = new ArrayList<>();
                for (ii = 0; ii < 3; ii++) {
                    addList(labes5, endStateList.get(ii));
                    addColor(colors5, endStateList.get(ii));
                }
                String[] array5 = labes5.toArray(new String[3]);
                Integer[] integers5 = colors5.toArray(new Integer[3]);
                ArrayList<String> labes51 = new ArrayList<>();
                ArrayList<Integer> colors51 = new ArrayList<>();
                for (ii = 3; ii < endStateList.size(); ii++) {
                    addList(labes51, endStateList.get(ii));
                    addColor(colors51, endStateList.get(ii));
                }
                String[] array51 = labes51.toArray(new String[1]);
                Integer[] integers51 = colors51.toArray(new Integer[1]);
                addItem(mLayout, integers5, array5, false);
                addItem(mLayout1, integers51, array51, true);
                break;
            case 6:
                int iii;
                ArrayList<String> labes6 = new ArrayList<>();
                ArrayList<Integer> colors6 = new ArrayList<>();
                for (iii = 0; iii < 3; iii++) {
                    addList(labes6, endStateList.get(iii));
                    addColor(colors6, endStateList.get(iii));
                }
                String[] array6 = labes6.toArray(new String[3]);
                Integer[] integers6 = colors6.toArray(new Integer[3]);
                ArrayList<String> labes61 = new ArrayList<>();
                ArrayList<Integer> colors61 = new ArrayList<>();
                for (iii = 3; iii < endStateList.size(); iii++) {
                    addList(labes61, endStateList.get(iii));
                    addColor(colors61, endStateList.get(iii));
                }
                String[] array61 = labes61.toArray(new String[1]);
                Integer[] integers61 = colors61.toArray(new Integer[1]);
                addItem(mLayout, integers6, array6, false);
                addItem(mLayout1, integers61, array61, true);
                break;
        }
    }

    /**
     * Adds the name only when it is one of the seven phase constants; any other text adds nothing,
     * and addColor skips it the same way, so both lists keep the same length.
     */
    private void addList(ArrayList<String> strings, String s) {
        if (s.equals(xu_qiu)) {
            strings.add(xu_qiu);
        }
        if (s.equals(ji_shu)) {
            strings.add(ji_shu);
        }
        if (s.equals(shang_wu)) {
            strings.add(shang_wu);
        }
        if (s.equals(tan_pan)) {
            strings.add(tan_pan);
        }
        if (s.equals(shi_shi)) {
            strings.add(shi_shi);
        }
        if (s.equals(jie_dan)) {
            strings.add(jie_dan);
        }
        if (s.equals(diu_dan)) {
            strings.add(diu_dan);
        }
    }

    /**
     * A fixed phase-to-ring mapping in index order, ring1 for xu_qiu through ring7 for diu_dan;
     * the line colors item1 to item7 in setLineDate follow the same order.
     */
    private void addColor(ArrayList<Integer> strings, String s) {
        if (s.equals(xu_qiu)) {
            strings.add(R.drawable.ring1);
        }
        if (s.equals(ji_shu)) {
            strings.add(R.drawable.ring2);
        }
        if (s.equals(shang_wu)) {
            strings.add(R.drawable.ring3);
        }
        if (s.equals(tan_pan)) {
            strings.add(R.drawable.ring4);
        }
        if (s.equals(shi_shi)) {
            strings.add(R.drawable.ring5);
        }
        if (s.equals(jie_dan)) {
            strings.add(R.drawable.ring6);
        }
        if (s.equals(diu_dan)) {
            strings.add(R.drawable.ring7);
        }
    }

    /**
     * Reruns with the count metric and the newly confirmed step; get(0) needs dateSelector to be
     * non-empty, which holds when a step view was selected at confirm.
     */
    private void changSelectorDate() {
        if (dateSelector.get(0).equals(WEED)) {
            newThreadPares(KEY_NUMBER, WEED);
        }
        if (dateSelector.get(0).equals(MONTH)) {
            newThreadPares(KEY_NUMBER, MONTH);
        }
        if (dateSelector.get(0).equals(SEASON)) {
            newThreadPares(KEY_NUMBER, SEASON);
        }
    }

    /**
     * Only sets the flag and never clears it, relying on the dialog views being freshly inflated
     * on each opening.
     */
    private void setSelector(View view, String msg) {
        if (endStateList.contains(msg)) {
            view.setSelected(true);
        }
    }

    /**
     * Toggles membership in the working set; a name switched on is appended, which also moves it
     * to the end of the legend order.
     */
    private void onClickSelector(View view, String msg) {
        if (stateList.contains(msg)) {
            view.setSelected(false);
            stateList.remove(msg);
        } else {
            view.setSelected(true);
            stateList.add(msg);
        }
    }

    //-----------------------生成折线图数据------------------------------------------

    private void setLineDate(String key) {
        // For each bucket position of xuQiuListMap, every confirmed phase appends its value for
        // key to its own series, and max tracks the largest value across all series. These locals
        // hide the DataBean list fields of the same names. A key other than KEY_NUMBER or
        // KEY_MONEY leaves every series empty.
        LinkedList<Double> xuQiuList = new LinkedList<>();
        LinkedList<Double> jiShuList = new LinkedList<>();
        LinkedList<Double> shanWuList = new LinkedList<>();
        LinkedList<Double> tanPanList = new LinkedList<>();
        LinkedList<Double> shiShiList = new LinkedList<>();
        LinkedList<Double> jieDanList = new LinkedList<>();
        LinkedList<Double> diuDanList = new LinkedList<>();

        double max = 0;
        // Each selected phase's row list is read at index i, so it must have at least as many rows
        // as xuQiuListMap.
        for (int i = 0; i < xuQiuListMap.size(); i++) {
            if ((endStateList.contains(xu_qiu))) {
                if (key.equals(KEY_NUMBER)) {
                    double v = ConvertUtil.convertToDouble(xuQiuListMap.get(i).get(KEY_NUMBER), 0);
                    xuQiuList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
                if (key.equals(KEY_MONEY)) {
                    double v = ConvertUtil.convertToDouble(xuQiuListMap.get(i).get(KEY_MONEY), 0);
                    xuQiuList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
            }
            if ((endStateList.contains(ji_shu))) {
                if (key.equals(KEY_NUMBER)) {
                    double v = ConvertUtil.convertToDouble(jiShuListMap.get(i).get(KEY_NUMBER), 0);
                    jiShuList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
                if (key.equals(KEY_MONEY)) {
                    double v = ConvertUtil.convertToDouble(jiShuListMap.get(i).get(KEY_MONEY), 0);
                    jiShuList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
            }
            if ((endStateList.contains(shang_wu))) {
                if (key.equals(KEY_NUMBER)) {
                    double v = ConvertUtil.convertToDouble(shanWuListMap.get(i).get(KEY_NUMBER), 0);
                    shanWuList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
                if (key.equals(KEY_MONEY)) {
                    double v = ConvertUtil.convertToDouble(shanWuListMap.get(i).get(KEY_MONEY), 0);
                    shanWuList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
            }
            if ((endStateList.contains(tan_pan))) {
                if (key.equals(KEY_NUMBER)) {
                    double v = ConvertUtil.convertToDouble(tanPanListMap.get(i).get(KEY_NUMBER), 0);
                    tanPanList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
                if (key.equals(KEY_MONEY)) {
                    double v = ConvertUtil.convertToDouble(tanPanListMap.get(i).get(KEY_MONEY), 0);
                    tanPanList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
            }
            if ((endStateList.contains(shi_shi))) {
                if (key.equals(KEY_NUMBER)) {
                    double v = ConvertUtil.convertToDouble(shiShiListMap.get(i).get(KEY_NUMBER), 0);
                    shiShiList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
                if (key.equals(KEY_MONEY)) {
                    double v = ConvertUtil.convertToDouble(shiShiListMap.get(i).get(KEY_MONEY), 0);
                    shiShiList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
            }
            if ((endStateList.contains(jie_dan))) {
                if (key.equals(KEY_NUMBER)) {
                    double v = ConvertUtil.convertToDouble(jieDanListMap.get(i).get(KEY_NUMBER), 0);
                    jieDanList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
                if (key.equals(KEY_MONEY)) {
                    double v = ConvertUtil.convertToDouble(jieDanListMap.get(i).get(KEY_MONEY), 0);
                    jieDanList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
            }
            if ((endStateList.contains(diu_dan))) {
                if (key.equals(KEY_NUMBER)) {
                    double v = ConvertUtil.convertToDouble(diuDanListMap.get(i).get(KEY_NUMBER), 0);
                    diuDanList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
                if (key.equals(KEY_MONEY)) {
                    double v = ConvertUtil.convertToDouble(diuDanListMap.get(i).get(KEY_MONEY), 0);
                    diuDanList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
            }
        }
        // The axis top is max + 10 and the step is that divided by 7, truncated, with a floor of
        // 1. Example: max 25 gives top 35 and step 5; max 0 gives top 10 and step 1.
        double v = max + 10;
        double steps = (int) (v / 7);
        if (steps == 0) {
            steps = 1;
        }
        setLineCharts((int) v, (int) steps);
        // Series are added in fixed phase order with colors item1 to item7, whatever the
        // endStateList order; an unselected phase has an empty series and gets no line.
        if (xuQiuList.size() > 0) {
            addLineCharts(xuQiuList, xuQiuIndex, R.color.item1);
        }
        if (jiShuList.size() > 0) {
            addLineCharts(jiShuList, jiShuIndex, R.color.item2);
        }
        if (shanWuList.size() > 0) {
            addLineCharts(shanWuList, shangWuIndex, R.color.item3);
        }
        if (tanPanList.size() > 0) {
            addLineCharts(tanPanList, tanPanIndex, R.color.item4);
        }
        if (shiShiList.size() > 0) {
            addLineCharts(shiShiList, shiShiIndex, R.color.item5);
        }
        if (jieDanList.size() > 0) {
            addLineCharts(jieDanList, jianDanIndex, R.color.item6);
        }
        if (diuDanList.size() > 0) {
            addLineCharts(diuDanList, diuDanIndex, R.color.item7);
        }
        // Hands over chartData as built since putList cleared it.
        addLine();
    }

    /**
     * Makes one label per row of xuQiuListMap from its millisecond time. Weekly labels drop the
     * first two characters of getStrTime2's text. Monthly labels keep the year from its third
     * character, plus the second "/" field of getStrTime3. Quarterly labels come from
     * getSeasonLabes, and weekly and quarterly charts get label size 7.
     */
    private void setXDate(String endMsg) {
        LinkedList<String> labes = new LinkedList<>();
        for (HashMap<String, String> map : xuQiuListMap) {
            String time = map.get(KEY_TIME);
            String strTime = null;
            if (endMsg.equals(WEED)) {
                String strTime2 = DateUtlis.getStrTime2(time);
                strTime = strTime2.substring(2, strTime2.length());
            }
            if (endMsg.equals(MONTH)) {
                String strTime2 = DateUtlis.getStrTime3(time);
                String[] split = strTime2.split("/");
                String year = split[0];
                year = year.substring(2, year.length());
                strTime = year + "/" + split[1];
            }
            if (endMsg.equals(SEASON)) {
                strTime = getSeasonLabes(time);
            }
            labes.add(strTime);
        }
        if (endMsg.equals(WEED) || endMsg.equals(SEASON)) {
            mLineChart.setLabelsSize(7);
        }
        setLineLabels(labes, endMsg);
    }

    /**
     * The quarter number is the second "/" field of getStrTime3 divided by 3 with integer
     * division. Because putDate4 writes rows only at months 3, 6, 9 and 12, this gives 1 to 4; for
     * example, 6 gives 2. The year is cut from its third character before the suffix text is
     * joined on.
     */
    private String getSeasonLabes(String time) {
        String strTime2 = DateUtlis.getStrTime3(time);
        String[] split = strTime2.split("/");
        String year = split[0];
        year = year.substring(2, year.length());
        int month = Integer.parseInt(split[1]);
        int season = (month / 3);
        String seasonDate = year + "年/" + season + "季度";
        return seasonDate;
    }


    /**
     * Each bar is the sum of the key's value across the confirmed phases at one bucket position,
     * and its label is that sum as text, so 12 shows as "12.0". The step is (int)((max + 10) / 7)
     * with a floor of 1, and the axis top is (int)(max + 3 × step) + 10. Example: max 25 gives
     * step 5, then 40 + 10 = 50.
     */
    private void setBarDate(String key) {
        LinkedList<String> barLables = new LinkedList<>();
        LinkedList<Double> barDate = new LinkedList<>();

        double max = 0;
        for (int i = 0; i < xuQiuListMap.size(); i++) {
            double count = 0;
            if ((endStateList.contains(xu_qiu))) {
                if (key.equals(KEY_NUMBER)) {
                    count += ConvertUtil.convertToDouble(xuQiuListMap.get(i).get(KEY_NUMBER), 0);
                }
                if (key.equals(KEY_MONEY)) {
                    count += ConvertUtil.convertToDouble(xuQiuListMap.get(i).get(KEY_MONEY), 0);
                }
            }
            if ((endStateList.contains(ji_shu))) {
                if (key.equals(KEY_NUMBER)) {
                    count += ConvertUtil.convertToDouble(jiShuListMap.get(i).get(KEY_NUMBER), 0);
                }
                if (key.equals(KEY_MONEY)) {
                    count += ConvertUtil.convertToDouble(jiShuListMap.get(i).get(KEY_MONEY), 0);
                }
            }
            if ((endStateList.contains(shang_wu))) {
                if (key.equals(KEY_NUMBER)) {
                    count += ConvertUtil.convertToDouble(shanWuListMap.get(i).get(KEY_NUMBER), 0);
                }
                if (key.equals(KEY_MONEY)) {
                    count += ConvertUtil.convertToDouble(shanWuListMap.get(i).get(KEY_MONEY), 0);
                }
            }
            if ((endStateList.contains(tan_pan))) {
                if (key.equals(KEY_NUMBER)) {
                    count += ConvertUtil.convertToDouble(tanPanListMap.get(i).get(KEY_NUMBER), 0);
                }
                if (key.equals(KEY_MONEY)) {
                    count += ConvertUtil.convertToDouble(tanPanListMap.get(i).get(KEY_MONEY), 0);
                }
            }
            if ((endStateList.contains(shi_shi))) {
                if (key.equals(KEY_NUMBER)) {
                    count += ConvertUtil.convertToDouble(shiShiListMap.get(i).get(KEY_NUMBER), 0);
                }
                if (key.equals(KEY_MONEY)) {
                    count += ConvertUtil.convertToDouble(shiShiListMap.get(i).get(KEY_MONEY), 0);
                }
            }
            if ((endStateList.contains(jie_dan))) {
                if (key.equals(KEY_NUMBER)) {
                    count += ConvertUtil.convertToDouble(jieDanListMap.get(i).get(KEY_NUMBER), 0);
                }
                if (key.equals(KEY_MONEY)) {
                    count += ConvertUtil.convertToDouble(jieDanListMap.get(i).get(KEY_MONEY), 0);
                }
            }
            if ((endStateList.contains(diu_dan))) {
                if (key.equals(KEY_NUMBER)) {
                    count += ConvertUtil.convertToDouble(diuDanListMap.get(i).get(KEY_NUMBER), 0);
                }
                if (key.equals(KEY_MONEY)) {
                    count += ConvertUtil.convertToDouble(diuDanListMap.get(i).get(KEY_MONEY), 0);
                }
            }
            barDate.add(count);
            barLables.add(count + "");
            if (count > max) {
                max = count;
            }
        }
        double v = max + 10;
        double steps = (int) (v / 7);
        if (steps == 0) {
            steps = 1;
        }
        v = max + steps * 3;
        setBarLabels(barLables);
        setBarCharts((int) v + 10, (int) steps);
        addBarCharts(barDate);
    }

    /**
     * Builds one ring-dotted series with value labels hidden and resolves the color resource to a
     * color int; the series is only collected here and is drawn when addLine runs.
     */
    private void addLineCharts(LinkedList<Double> dataSeries, int index, int color) {
        LineData lineData1 = new LineData("圆环", dataSeries, getResources().getColor(color));
        //完成华丽的圆环
        lineData1.setLabelVisible(false);
        lineData1.setDotStyle(XEnum.DotStyle.RING);
        chartData.add(lineData1);
    }

    /**
     * Passes the whole collected list in one call, after every series is built.
     */
    private void addLine() {
        mLineChart.addChartsLine(chartData);
    }

    private void addBarCharts(LinkedList<Double> dataSeries) {
        mBarChart.setDataSet(dataSeries);
    }

    /**
     * The left line view gets the same range and step as the scrolling line view, so both show
     * matching scales.
     */
    private void setLineCharts(double max, double steps) {
        mLineChart.setAxis(max, steps);
        mLineChartLeft.setAxis(max, steps);
    }

    private void setBarCharts(double max, double steps) {
        mBarChart.setAxis(max, steps);
    }

    /**
     * Pads the labels with blanks to at least five, then appends the step name as one extra last
     * label. Example: 3 dates become 3 + 2 blanks + the step name = 6 labels, and 8 dates become
     * 9.
     */
    private void setLineLabels(LinkedList<String> labels, String endMsg) {
        if (labels.size() < 5) {
            int missing = 5 - labels.size();
            for (int i = 0; i < missing; i++) {
                labels.add("");
            }
        }
        labels.add(endMsg);
        mLineChart.setLabels(labels);
    }

    /**
     * Pads with blanks to at least seven labels, and longer lists pass through unchanged, so 4
     * sums get 3 blanks.
     */
    private void setBarLabels(LinkedList<String> labels) {
        if (labels.size() < 7) {
            int missing = 7 - labels.size();
            for (int i = 0; i < missing; i++) {
                labels.add("");
            }
        }
        mBarChart.setLabels(labels);
    }

    //------------------------------------------------------------------------------------------------------
    Integer[] rings1 = {R.drawable.ring1, R.drawable.ring2, R.drawable.ring3};
    String[] strings1 = {xu_qiu, ji_shu, shang_wu};
    /**
     * These arrays form the initial legend in initView; setItem counts by the ring array, so a row
     * uses as many names as there are drawables.
     */
    Integer[] rings2 = {R.drawable.ring4, R.drawable.ring5};
    String[] strings2 = {tan_pan, shi_shi, jie_dan};
    Integer[] rings3 = {R.drawable.ring7};
    String[] strings3 = {diu_dan};
}

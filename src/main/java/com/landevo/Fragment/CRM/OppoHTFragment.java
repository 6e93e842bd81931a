/*
 * Fetches pipeline snapshot records for the worker passed in the arguments and draws them as one
 * line per phase plus a bar of the phase totals, with both charts scrolling horizontally together.
 * getDate requests the data, and parse caches the reply in mBuHTChartsBean. changeDate then reads
 * the number/money and week/month/season selections and starts newThreadPares. That step merges
 * same-day records, sorts them into seven phase lists, expands each list into one map per time
 * step and appends the current total. The resulting *ListMap fields are shared state read by the
 * chart setters on the main thread. Switching between number and money reuses the cached reply,
 * while switching the period fetches again.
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

public class OppoHTFragment extends BaseFragment {

    @BindView(R.id.chartView_line)
    LineChart03View mLineChart;

    /**
     * Shares its y-axis range with mLineChart, because setLineCharts always sets both.
     */
    @BindView(R.id.chartView_line_left)
    LineChart03View_left mLineChartLeft;

    @BindView(R.id.chartView_bar)
    BarChart07View mBarChart;

    /**
     * Paired with lineScroll: each one's scroll listener copies its offset onto the other, so bar
     * columns and line points stay aligned.
     */
    @BindView(R.id.bar_scroll)
    ObservableScrollView barScroll;

    @BindView(R.id.line_scroll)
    ObservableScrollView lineScroll;

    /**
     * Unit caption for the y-axis, switched between (个) and (万) by the number and money buttons.
     */
    @BindView(R.id.tv_y)
    TextView mTvY;

    /**
     * mTvNumber and mTvMoney form a two-way toggle whose selected state, not a field, decides
     * whether counts or amounts are plotted; changeDate reads it back.
     */
    @BindView(R.id.tv_fu_number)
    TextView mTvNumber;
    @BindView(R.id.tv_fu_money)
    TextView mTvMoney;

    /**
     * Whichever of these three views is selected picks the bucketing in changeTime: week, month or
     * quarter.
     */
    @BindView(R.id.tv_fu_week)
    TextView mTvWeek;
    @BindView(R.id.tv_fu_month)
    TextView mTvMonth;
    @BindView(R.id.tv_fu_season)
    TextView mTvSeason;

    @BindView(R.id.tv_bu_name)
    TextView mTvName;

    /**
     * Phase names; initView adds them to stateList in the same order as the index constants below,
     * so position i in every per-phase list means the same phase.
     */
    public static final String ji_shu = "技术评估";
    public static final String jie_dan = "结单";
    public static final String shi_shi = "实施交付";
    public static final String shang_wu = "商务评估";
    public static final String xu_qiu = "需求评估";
    public static final String tan_pan = "谈判签约";
    public static final String diu_dan = "丢单";
    /**
     * Keys of each point map: count and money are stored as strings, and the time as a millisecond
     * timestamp string.
     */
    public static final String KEY_NUMBER = "number";
    public static final String KEY_MONEY = "money";
    public static final String KEY_TIME = "time";
    public static final long WEEK_TIME = 604800000L; //一周的毫秒数
    /**
     * Horizontal pixels given to each plotted point when the chart views are sized.
     */
    public static final int SPEC = 120;
    private List<String> dateSelector;
    /**
     * Period markers passed as the type through the parsing steps; setLineLabels also appends one
     * as the last line-chart label.
     */
    public static final String WEED = "周";
    public static final String MONTH = "月";
    public static final String SEASON = "季";
    /**
     * Scope code from the arguments; "0" and "1" add a peoples parameter to the request, while "2"
     * adds none.
     */
    private String mBeanType;

    /**
     * Phase index constants; they match the phase number each record carries, which putList uses
     * as a list index, and the order of maxDate.
     */
    public  static final int xuQiuIndex = 0; //需求评估
    public  static final int jiShuIndex = 1; //技术评估
    public  static final int shangWuIndex = 2; //商务评估
    public  static final int tanPanIndex = 3; //谈判签约
    public  static final int shiShiIndex = 4;//实施交付
    public  static final int jianDanIndex = 5;//结单
    public  static final int diuDanIndex = 6;//丢单

    //画图总时间
    private long mEndTime;
    /**
     * First and last snapshot times of the reply as received, taken before merging; every bucket
     * builder walks from the first to the last.
     */
    private long mFirstTime;

    //服务器返回的数据
    private BuHTChartsBean mBuHTChartsBean;
    /**
     * endStateList is a copy of all seven phase names; a phase adds to the bar sum and gets a line
     * only while its name is in that list.
     */
    private List<String> stateList;
    private List<String> endStateList;

    //格式化后的数据
    public LinkedList<HashMap<String, String>> xuQiuListMap = new LinkedList<>();
    /**
     * After addMsg, each list holds one map per time step plus a final map with the current totals
     * and no time key. The chart setters read all seven lists at each position of xuQiuListMap, so
     * every list must be at least that long.
     */
    public LinkedList<HashMap<String, String>> jiShuListMap = new LinkedList<>();
    public LinkedList<HashMap<String, String>> shanWuListMap = new LinkedList<>();
    public LinkedList<HashMap<String, String>> tanPanListMap = new LinkedList<>();
    public LinkedList<HashMap<String, String>> shiShiListMap = new LinkedList<>();
    public LinkedList<HashMap<String, String>> jieDanListMap = new LinkedList<>();
    public LinkedList<HashMap<String, String>> diuDanListMap = new LinkedList<>();

    //最原始的数据
    public LinkedList<BuHTChartsBean.DataBean> xuQiuList = new LinkedList<>();
    /**
     * Raw records of one phase each, cleared and refilled by putList on every parse run.
     */
    public LinkedList<BuHTChartsBean.DataBean> jiShuList = new LinkedList<>();
    public LinkedList<BuHTChartsBean.DataBean> shanWuList = new LinkedList<>();
    public LinkedList<BuHTChartsBean.DataBean> tanPanList = new LinkedList<>();
    public LinkedList<BuHTChartsBean.DataBean> shiShiList = new LinkedList<>();
    public LinkedList<BuHTChartsBean.DataBean> jieDanList = new LinkedList<>();
    public LinkedList<BuHTChartsBean.DataBean> diuDanList = new LinkedList<>();


    //将图分开算
    private LinkedList<LinkedList<BuHTChartsBean.DataBean>> maxDate = new LinkedList<>();
    /**
     * Holds the formatted lists in phase order, built by putDate1 from maxDate, which holds the
     * raw lists in the same order.
     */
    private LinkedList<LinkedList<HashMap<String, String>>> macShowDate = new LinkedList<>();
    /**
     * Line series for the current render; putList clears it and addLine passes the whole list to
     * the chart.
     */
    private LinkedList<LineData> chartData = new LinkedList<>();

    /**
     * Number of points including the trailing totals point; used to size both chart views.
     */
    public int spotCount = 0; //图中有多少个点

    private FollowBean.DataBean mDataBean;

    /**
     * 跟进得到的bundle
     *
     * @param bundle
     * @return
     */
    public static OppoHTFragment newInstance(Bundle bundle) {
        // The bundle must carry a serializable FollowBean.DataBean under "DataBean", because
        // getBundleDate reads it and getDate uses the values it sets.
        OppoHTFragment bcFragment = new OppoHTFragment();
        bcFragment.setArguments(bundle);
        return bcFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.content_business_ht;
    }

    @Override
    protected void initView() {
        // Must run first, because the getDate call at the end of this method needs mBeanType and
        // mDataBean.
        getBundleDate();
        // The default mode is count per week, which matches the type "1" request below.
        mTvNumber.setSelected(true);
        mTvWeek.setSelected(true);
        endStateList = new ArrayList<>();
        stateList = new ArrayList<>();
        dateSelector = new ArrayList<>();
        stateList.add(xu_qiu);
        stateList.add(ji_shu);
        stateList.add(shang_wu);
        stateList.add(tan_pan);
        stateList.add(shi_shi);
        stateList.add(jie_dan);
        stateList.add(diu_dan);
        endStateList.addAll(stateList);
        dateSelector.add(WEED);
        lineScroll.setOverScrollMode(ObservableScrollView.OVER_SCROLL_NEVER);
        barScroll.setOverScrollMode(ObservableScrollView.OVER_SCROLL_NEVER);
        // Each listener mirrors its scroll offset onto the other view.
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
        getDate("1");
    }

    /**
     * The number and money buttons only re-render the cached reply. The period buttons start a new
     * request, and its reply re-renders through parse.
     */
    @OnClick({R.id.tv_fu_number, R.id.tv_fu_money, R.id.tv_fu_week, R.id.tv_fu_month, R.id.tv_fu_season})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_fu_number: //个数
                mTvNumber.setSelected(true);
                mTvMoney.setSelected(false);
                mTvY.setText("(个)");
                changeDate();
                break;
            case R.id.tv_fu_money: //金额
                mTvNumber.setSelected(false);
                mTvMoney.setSelected(true);
                mTvY.setText("(万)");
                changeDate();
                break;
            case R.id.tv_fu_week:
                mTvWeek.setSelected(true);
                mTvMonth.setSelected(false);
                mTvSeason.setSelected(false);
                getDate("1");
                break;
            case R.id.tv_fu_month:
                mTvWeek.setSelected(false);
                mTvMonth.setSelected(true);
                mTvSeason.setSelected(false);
                // Month and quarter share the monthly request "2"; putDate4 builds quarters
                // locally from the monthly records.
                getDate("2");
                break;
            case R.id.tv_fu_season:
                mTvWeek.setSelected(false);
                mTvMonth.setSelected(false);
                mTvSeason.setSelected(true);
                getDate("2");
                break;
        }
    }

    /**
     * The click handler keeps exactly one of the two buttons selected, so one key is passed on
     * each call.
     */
    private void changeDate() {
        if (mTvNumber.isSelected()) {
            changeTime(KEY_NUMBER);
        }
        if (mTvMoney.isSelected()) {
            changeTime(KEY_MONEY);
        }
    }

    /**
     * If no period view is selected, timeKey stays empty, no builder runs in putDate1, and onNext
     * skips drawing.
     */
    private void changeTime(String key) {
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
        newThreadPares(key, timeKey);
    }

    /**
     * 得到跟进传过来的数据
     */
    private void getBundleDate() {
        // Without arguments, mDataBean and mBeanType stay null, and mBeanType.equals in getDate
        // then throws.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDataBean = (FollowBean.DataBean) bundle.getSerializable("DataBean");
            mTvName.setText(mDataBean.getUnickname());
            mBeanType = mDataBean.getBeanType();
        }
    }

    /**
     * timeType is "1" for weekly data and "2" for monthly data; the reply arrives in the ICallback
     * and is handed to parse.
     */
    private void getDate(String timeType) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", StringUtils.getUid(mContext));
        params.put("type", timeType);
        // Workers are filtered only for scope "0" and "1"; scope "2" sends just uid and type.
        if (mBeanType.equals("0")) {//部门
            params.put("peoples", mDataBean.getWorkerid());
        } else if (mBeanType.equals("1")) {//小组
            params.put("peoples", mDataBean.getWorkerid());
        } else if (mBeanType.equals("2")) {//个人

        }

        HttpUtils.with(mContext).get().url(MyApplication.IP + "/chart/get").addParams(params).execute(new ICallback() {
            @Override
            public void Error(Exception e) {
                // On failure the toast is the only effect, and the previous charts stay as they
                // were.
                T.show(mContext, "获取数据失败");
            }

            @Override
            public void Success(String result) {
                parse(result);
            }
        });

    }

    /**
     * Replaces the cached reply, then renders it with whatever mode and period are selected at
     * that moment.
     */
    private void parse(String result) {
        Gson gson = new Gson();
        mBuHTChartsBean = gson.fromJson(result, BuHTChartsBean.class);
        changeDate();
    }

    /**
     * 开启新线程筛选数据
     */
    private void newThreadPares(final String key_type, final String type) {
        // With no subscribeOn, the create block runs on the subscribing thread, and onNext is
        // delivered on the Android main thread, where the views are touched. The emitted string is
        // the period marker, or empty when the reply has no records.
        Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        // RxJava routes an exception thrown here to the empty onError, so nothing
                        // is redrawn; one example is a null mBuHTChartsBean before the first
                        // reply.
                        List<BuHTChartsBean.DataBean> dataBeans = mBuHTChartsBean.getData();
                        if (dataBeans != null && dataBeans.size() > 0) {
                            BuHTChartsBean.DataBean firstBean = dataBeans.get(0);
                            BuHTChartsBean.DataBean endBean = dataBeans.get(dataBeans.size() - 1);
                            // Read before mergeDate, so the range is set by the first and last
                            // records in the order the server sent them.
                            mFirstTime = firstBean.getSnapshoot_time();
                            mEndTime = endBean.getSnapshoot_time();
                            //合并同一天的推送
                            mergeDate(dataBeans);
                            // putList fills the *ListMap fields here, and onNext reads them after
                            // the switch to the main thread.
                            putList(dataBeans, type);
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
                        // An empty string means the reply had no records or no period was
                        // selected, and the charts are then left unchanged.
                        if (!TextUtils.isEmpty(s)) {
                            // Counted from the first phase list, so the count includes the
                            // trailing totals point.
                            spotCount = xuQiuListMap.size();
                            setLineViewWidth(mLineChart);
                            setVieWidth(mBarChart);
                            // key picks counts or amounts, and type picks the x-label format.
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

    /**
     * 合并同一天的推送
     *
     * @param dataBeans
     */
    private void mergeDate(List<BuHTChartsBean.DataBean> dataBeans) {
        // Removes each later record that shares its phase and its getStrTime5 day string with an
        // earlier record, and collects the removed records in repeat. It then adds each removed
        // record's count and money into every kept record with the same phase and an identical
        // timestamp. Example: records A and B of phase 2 at the same instant leave only A, with
        // A's count becoming A's plus B's.
        Set<BuHTChartsBean.DataBean> repeat = new HashSet<>();
        //筛选有重复的时间
        for (int i = 0; i < dataBeans.size(); i++) {
            // Walking j downward keeps index i, and the lower indexes still to be visited, valid
            // after remove(j).
            for (int j = dataBeans.size() - 1; j > i; j--) {
                BuHTChartsBean.DataBean oneDate = dataBeans.get(i);
                BuHTChartsBean.DataBean moreDate = dataBeans.get(j);
                //相同阶段相同日期的合并在一起
                if (oneDate.getPhases() == moreDate.getPhases() &&
                        DateUtlis.getStrTime5("" + oneDate.getSnapshoot_time()).equals(
                                DateUtlis.getStrTime5("" + moreDate.getSnapshoot_time()))) {
                    repeat.add(moreDate);
                    dataBeans.remove(j);
                }
            }
        }
        //合并
        if (repeat.size() > 0) {
            // Matches against the set of removed beans; the loop above has already taken them out
            // by index.
            dataBeans.removeAll(repeat);
            for (BuHTChartsBean.DataBean dataBean : dataBeans) {
                for (BuHTChartsBean.DataBean bean : repeat) {
                    // Adds only on an exact timestamp match, so a removed record from the same day
                    // at another instant adds nothing.
                    if (dataBean.getPhases() == bean.getPhases() &&
                            dataBean.getSnapshoot_time() == bean.getSnapshoot_time()) {
                        dataBean.setAmount_money(dataBean.getAmount_money() + bean.getAmount_money());
                        dataBean.setAmount_num(dataBean.getAmount_num() + bean.getAmount_num());
                    }
                }
            }
        }
        repeat.clear();
    }

    /**
     * 按类型放入到相应的list
     */
    private void putList(List<BuHTChartsBean.DataBean> dataBeans, String type) {
        //清除数据
        maxDate.clear();
        // Clears and reattaches the seven raw lists so that maxDate index i is always phase i, in
        // the order of the index constants.
        xuQiuList.clear();
        jiShuList.clear();
        shanWuList.clear();
        tanPanList.clear();
        shiShiList.clear();
        jieDanList.clear();
        diuDanList.clear();
        maxDate.add(xuQiuList);
        maxDate.add(jiShuList);
        maxDate.add(shanWuList);
        maxDate.add(tanPanList);
        maxDate.add(shiShiList);
        maxDate.add(jieDanList);
        maxDate.add(diuDanList);
        clearDate();
        chartData.clear();
        //给list填充数据
        for (BuHTChartsBean.DataBean dataBean : dataBeans) {
            // getPhases() is used directly as the list index; a value outside 0–6 throws
            // IndexOutOfBoundsException, and the render ends in onError.
            maxDate.get(dataBean.getPhases()).add(dataBean);
        }
        //设置界面
        showMsg(type);
    }

    /**
     * 设置界面
     *
     * @param type
     */
    private void showMsg(String type) {
        // putDate1 adds one list to macShowDate per maxDate entry, so the loop below runs seven
        // times.
        putDate1(type, maxDate);

        //每个阶段末尾追加当前的汇总数据
        List<List<Integer>> object = mBuHTChartsBean.getObject();
        for (int i = 0; i < macShowDate.size(); i++) {
            // object needs at least seven entries, each with the count at index 0 and the money at
            // index 1; entry i is phase i's current total.
            List<Integer> integers = object.get(i);
            LinkedList<HashMap<String, String>> hashMaps = macShowDate.get(i);
            // This map has no KEY_TIME, so setXDate stops one short of the end and labels this
            // point 现在 instead.
            HashMap<String, String> map = new HashMap<>();
            map.put(KEY_NUMBER, String.valueOf(integers.get(0)) + "");
            map.put(KEY_MONEY, String.valueOf(integers.get(1)) + "");
            hashMaps.add(map);
        }
        // Copies the formatted lists into the *ListMap fields that the chart setters read.
        addMsg();
    }

    /**
     * 新的图形展示填充数据
     *
     * @param type
     * @param maxDate
     */
    private void putDate1(String type, LinkedList<LinkedList<BuHTChartsBean.DataBean>> maxDate) {
        //清除数据
        macShowDate.clear();
        // Tracks the longest phase list built so far, and pads a shorter list up to it with zero
        // maps that carry that list's own last time. Lengths can differ because the weekly and
        // monthly builders add one map per matching record. Example: lengths 5 then 4 give the
        // second list one padding map.
        int maxLenght = 0; //关键参数：防止数据错开
        for (int i = 0; i < maxDate.size(); i++) {
            LinkedList<HashMap<String, String>> maps = new LinkedList<>();
            //按周
            if (type.equals(WEED)) {
                putDate2(maps, maxDate.get(i), WEEK_TIME);
            }
            //按月
            if (type.equals(MONTH)) {
                putDate3(maps, maxDate.get(i));
            }
            //按季
            if (type.equals(SEASON)) {
                putDate4(maps, maxDate.get(i));
            }
            int size = maps.size();
            //查询到最大的
            if (size >= maxLenght) {
                maxLenght = size;
            }
            // Runs zero times when this list is the longest so far; size - 1 is never negative,
            // since every builder adds at least one map.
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
     * 数据量填充方式--按周
     *
     * @param linkedList
     * @param dataBeans
     * @param datespce   时间段
     */
    private void putDate2(LinkedList<HashMap<String, String>> linkedList,
                          LinkedList<BuHTChartsBean.DataBean> dataBeans, long datespce) {
        // Starts at mFirstTime round-tripped through getStrTime5 and getTimeToString3, then steps
        // by datespce. Each step emits one map per record flagged is_week_shoot == 1 whose
        // getStrTime5 day equals the step's, or else one zero map stamped with the step time.
        // Example: with the end 15 days after the start, the steps fall on days 0, 7 and 14,
        // giving at least three maps.
        long time = Long.parseLong(DateUtlis.getTimeToString3(DateUtlis.getStrTime5("" + mFirstTime)));
        boolean noMsg = true;
        do {
            if (dataBeans.size() > 0) {
                for (BuHTChartsBean.DataBean dataBean : dataBeans) {
                    if (dataBean.getIs_week_shoot() == 1 &&
                            DateUtlis.getStrTime5("" + dataBean.getSnapshoot_time()).equals
                                    (DateUtlis.getStrTime5("" + time))) {
                        putDate3(linkedList, dataBean);
                        noMsg = false; //有数据
                    }
                }
            }
            //没有数据填充0
            if (noMsg) {
                BuHTChartsBean.DataBean bean = new BuHTChartsBean.DataBean();
                bean.setSnapshoot_time(time);
                bean.setAmount_num(0);
                bean.setAmount_money(0);
                putDate3(linkedList, bean);
            }
            // Reset on every step, so a hit in one week does not suppress the zero map of the
            // next.
            noMsg = true;
            time += datespce;
        } while (time <= Long.parseLong(DateUtlis.getTimeToString3(DateUtlis.getStrTime5("" + mEndTime))));
    }

    /**
     * 数据量填充方式--按月
     *
     * @param linkedList
     * @param dataBeans
     */
    private void putDate3(LinkedList<HashMap<String, String>> linkedList, LinkedList<BuHTChartsBean.DataBean> dataBeans) {
        // Follows the same walk as putDate2 at month steps. The start comes from getStrTime6 and
        // getTimeToString5, records need is_month_shoot == 1 and a matching getStrTime6 string,
        // and timeAMonthLater advances time until it passes the end month.
        long time = Long.parseLong(DateUtlis.getTimeToString5(DateUtlis.getStrTime6("" + mFirstTime)));
        boolean noMsg = true;
        do {
            if (dataBeans.size() > 0) {
                for (BuHTChartsBean.DataBean dataBean : dataBeans) {
                    if (dataBean.getIs_month_shoot() == 1 &&
                            DateUtlis.getStrTime6("" + dataBean.getSnapshoot_time()).equals
                                    (DateUtlis.getStrTime6("" + time))) {
                        // Resolves to the single-bean putDate3 overload, which appends one map;
                        // this list overload is the monthly builder.
                        putDate3(linkedList, dataBean);
                        noMsg = false; //有数据
                    }
                }
            }
            //没有数据填充0
            if (noMsg) {
                BuHTChartsBean.DataBean bean = new BuHTChartsBean.DataBean();
                bean.setSnapshoot_time(time);
                bean.setAmount_num(0);
                bean.setAmount_money(0);
                putDate3(linkedList, bean);
            }
            noMsg = true;
            time = DateUtlis.timeAMonthLater(time);
        } while (time <= Long.parseLong(DateUtlis.getTimeToString5(DateUtlis.getStrTime6("" + mEndTime))));
    }

    /**
     * 数据量填充方式--按季
     *
     * @param linkedList
     * @param dataBeans
     */
    private void putDate4(LinkedList<HashMap<String, String>> linkedList, LinkedList<BuHTChartsBean.DataBean> dataBeans) {
        // Walks months like the monthly builder, summing matching monthly records into running
        // totals. A month number that is a multiple of 3 closes the bucket: one bean stamped with
        // that month is emitted and the totals are reset. Example: months 1 to 5 emit the sum of
        // months 1–3 stamped month 3. The loop then ends with end false and emits the sum of
        // months 4–5.
        long time = Long.parseLong(DateUtlis.getTimeToString5(DateUtlis.getStrTime6("" + mFirstTime)));
        boolean noMsg = true;
        int amount_num_count = 0;
        int amount_money_count = 0;
        boolean end = true;
        do {
            // Index 1 of DateUtlis.timestamp is parsed as the month number and tested for quarter
            // ends.
            int month = Integer.parseInt(DateUtlis.timestamp(time)[1]); //月份
            if (month % 3 == 0) {
                if (dataBeans.size() > 0) {
                    for (BuHTChartsBean.DataBean dataBean : dataBeans) {
                        // In a closing month, as in the other months, only monthly snapshots are
                        // added.
                        if (dataBean.getIs_month_shoot() == 1 &&
                                DateUtlis.getStrTime6("" + dataBean.getSnapshoot_time()).equals
                                        (DateUtlis.getStrTime6("" + time))) {
                            amount_num_count += dataBean.getAmount_num();
                            amount_money_count += dataBean.getAmount_money();
                            noMsg = false; //有数据
                        }
                    }
                }
                //没有数据填充0
                if (noMsg) {
                    amount_num_count += 0;
                    amount_money_count += 0;
                }
                //保存为bean
                BuHTChartsBean.DataBean bean = new BuHTChartsBean.DataBean();
                bean.setSnapshoot_time(time);
                bean.setAmount_num(amount_num_count);
                bean.setAmount_money(amount_money_count);
                putDate3(linkedList, bean);
                amount_money_count = 0;
                amount_num_count = 0;
                // end records whether the last processed month closed its quarter.
                end = true;
            } else {
                if (dataBeans.size() > 0) {
                    for (BuHTChartsBean.DataBean dataBean : dataBeans) {
                        if (dataBean.getIs_month_shoot() == 1 &&
                                DateUtlis.getStrTime6("" + dataBean.getSnapshoot_time()).equals
                                (DateUtlis.getStrTime6("" + time))) {
                            amount_num_count += dataBean.getAmount_num();
                            amount_money_count += dataBean.getAmount_money();
                            noMsg = false; //有数据
                        }
                    }
                }
                //没有数据填充0
                if (noMsg) {
                    amount_num_count += 0;
                    amount_money_count += 0;
                }
                end = false;
            }
            noMsg = true;
            time = DateUtlis.timeAMonthLater(time);
        } while (time <= Long.parseLong(DateUtlis.getTimeToString5(DateUtlis.getStrTime6("" + mEndTime))));
        // Emits the unfinished quarter. time has already moved one month past the last processed
        // month, which was not a quarter end, so the stamp stays in the same quarter: month 5
        // leaves time at month 6, still labelled quarter 2.
        if (!end) {
            BuHTChartsBean.DataBean bean = new BuHTChartsBean.DataBean();
            bean.setSnapshoot_time(time);
            bean.setAmount_num(amount_num_count);
            bean.setAmount_money(amount_money_count);
            putDate3(linkedList, bean);
        }
    }


    /**
     * Turns one bean into a point map holding count, money and time as strings; every builder
     * appends through this overload.
     */
    private void putDate3(LinkedList<HashMap<String, String>> linkedList, BuHTChartsBean.DataBean dataBean) {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_NUMBER, dataBean.getAmount_num() + "");
        map.put(KEY_MONEY, dataBean.getAmount_money() + "");
        map.put(KEY_TIME, dataBean.getSnapshoot_time() + "");
        linkedList.add(map);
    }

    /**
     * 将数据加入到总Map中
     */
    private void addMsg() {
        //先清除老数据
        clearDate();
        //后增加新数据
        xuQiuListMap.addAll(macShowDate.get(0));
        // Index i of macShowDate goes to phase i's list. clearDate runs first, so repeated renders
        // do not append to old points.
        jiShuListMap.addAll(macShowDate.get(1));
        shanWuListMap.addAll(macShowDate.get(2));
        tanPanListMap.addAll(macShowDate.get(3));
        shiShiListMap.addAll(macShowDate.get(4));
        jieDanListMap.addAll(macShowDate.get(5));
        diuDanListMap.addAll(macShowDate.get(6));
    }

    /**
     * 设置界面
     */
    private void setDate(String key, String endMsg) {
        // All three setters read the same *ListMap fields; key selects counts or amounts, and
        // endMsg selects the x-label format.
        setBarDate(key); //设置柱状图
        setLineDate(key); //筛选线性图
        setXDate(endMsg); //设置x轴标识
    }


    /**
     * 清除已有的数据
     */
    private void clearDate() {
        xuQiuListMap.clear();
        jiShuListMap.clear();
        shanWuListMap.clear();
        tanPanListMap.clear();
        shiShiListMap.clear();
        jieDanListMap.clear();
        diuDanListMap.clear();
    }

    /**
     * 设置view的宽度
     *
     * @param view
     */
    private void setVieWidth(View view) {
        // The bar chart is spotCount * SPEC pixels wide, or the screen width minus one SPEC when
        // that is larger, so a few points still fill the screen. Example: on a 1080-pixel screen,
        // 5 points give 960 and 10 points give 1200.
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
     * 设置线性图表的宽度
     *
     * @param view
     */
    private void setLineViewWidth(View view) {
        // Sized like the bar chart, but one point wider once it scrolls: 10 points on a 1080-pixel
        // screen give 11 * 120 = 1320. When the points fit, spotCount + 1 pixels are added to 960,
        // so 5 points give 966.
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
     * 设置柱状图
     */
    private void setBarDate(String key) {
        LinkedList<String> barLables = new LinkedList<>();
        LinkedList<Double> barDate = new LinkedList<>();
        double max = 0;
        // Runs over the length of xuQiuListMap and reads position i in every phase list, so each
        // phase list must be at least that long.
        for (int i = 0; i < xuQiuListMap.size(); i++) {
            double count = 0;
            // For each point, sums the chosen key over the phases still in endStateList, giving
            // one bar per time step plus one for the totals.
            if (endStateList.contains(xu_qiu)) {
                if (key.equals(KEY_NUMBER)) {
                    count += ConvertUtil.convertToDouble(xuQiuListMap.get(i).get(KEY_NUMBER), 0D);
                }
                if (key.equals(KEY_MONEY)) {
                    count += ConvertUtil.convertToDouble(xuQiuListMap.get(i).get(KEY_MONEY), 0D);
                }
            }
            if (endStateList.contains(ji_shu)) {
                if (key.equals(KEY_NUMBER)) {
                    count += ConvertUtil.convertToDouble(jiShuListMap.get(i).get(KEY_NUMBER), 0D);
                }
                if (key.equals(KEY_MONEY)) {
                    count += ConvertUtil.convertToDouble(jiShuListMap.get(i).get(KEY_MONEY), 0D);
                }
            }
            if (endStateList.contains(shang_wu)) {
                if (key.equals(KEY_NUMBER)) {
                    count += ConvertUtil.convertToDouble(shanWuListMap.get(i).get(KEY_NUMBER), 0D);
                }
                if (key.equals(KEY_MONEY)) {
                    count += ConvertUtil.convertToDouble(shanWuListMap.get(i).get(KEY_MONEY), 0D);
                }
            }
            if (endStateList.contains(tan_pan)) {
                if (key.equals(KEY_NUMBER)) {
                    count += ConvertUtil.convertToDouble(tanPanListMap.get(i).get(KEY_NUMBER), 0D);
                }
                if (key.equals(KEY_MONEY)) {
                    count += ConvertUtil.convertToDouble(tanPanListMap.get(i).get(KEY_MONEY), 0D);
                }
            }
            if (endStateList.contains(shi_shi)) {
                if (key.equals(KEY_NUMBER)) {
                    count += ConvertUtil.convertToDouble(shiShiListMap.get(i).get(KEY_NUMBER), 0D);
                }
                if (key.equals(KEY_MONEY)) {
                    count += ConvertUtil.convertToDouble(shiShiListMap.get(i).get(KEY_MONEY), 0D);
                }
            }
            if (endStateList.contains(jie_dan)) {
                if (key.equals(KEY_NUMBER)) {
                    count += ConvertUtil.convertToDouble(jieDanListMap.get(i).get(KEY_NUMBER), 0D);
                }
                if (key.equals(KEY_MONEY)) {
                    count += ConvertUtil.convertToDouble(jieDanListMap.get(i).get(KEY_MONEY), 0D);
                }
            }
            if (endStateList.contains(diu_dan)) {
                if (key.equals(KEY_NUMBER)) {
                    count += ConvertUtil.convertToDouble(diuDanListMap.get(i).get(KEY_NUMBER), 0D);
                }
                if (key.equals(KEY_MONEY)) {
                    count += ConvertUtil.convertToDouble(diuDanListMap.get(i).get(KEY_MONEY), 0D);
                }
            }
            // The bar label is the double's text, such as 12.0.
            barDate.add(count);
            barLables.add(count + "");
            if (count > max) {
                max = count;
            }
        }
        // The step is (max + 10) / 7 truncated, with a minimum of 1, and the axis top is max plus
        // three steps plus 10. Example: max 50 gives step 8 and top 50 + 24 + 10 = 84; max 0 gives
        // step 1 and top 13.
        double min = (int) ((max + 10) / 7);
        if (min == 0) {
            min = 1D;
        }
        max += min * 3;
        setBarLabels(barLables);
        setBarCharts((int) (max + 10), (int) min);
        addBarCharts(barDate);

    }

    /**
     * 设置线性图
     */
    private void setLineDate(String key) {
        // These locals shadow the raw-record fields of the same names and hold one double per
        // point for each included phase.
        LinkedList<Double> xuQiuList = new LinkedList<>();
        LinkedList<Double> jiShuList = new LinkedList<>();
        LinkedList<Double> shanWuList = new LinkedList<>();
        LinkedList<Double> tanPanList = new LinkedList<>();
        LinkedList<Double> shiShiList = new LinkedList<>();
        LinkedList<Double> jieDanList = new LinkedList<>();
        LinkedList<Double> diuDanList = new LinkedList<>();
        double max = 0D;
        //分别筛选数据
        for (int i = 0; i < xuQiuListMap.size(); i++) {
            // A phase not in endStateList leaves its series empty, and empty series are not added
            // below.
            if (endStateList.contains(xu_qiu)) {
                if (key.equals(KEY_NUMBER)) {
                    double v = ConvertUtil.convertToDouble(xuQiuListMap.get(i).get(KEY_NUMBER), 0D);
                    xuQiuList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
                if (key.equals(KEY_MONEY)) {
                    double v = ConvertUtil.convertToDouble(xuQiuListMap.get(i).get(KEY_MONEY), 0D);
                    xuQiuList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
            }
            if (endStateList.contains(ji_shu)) {
                if (key.equals(KEY_NUMBER)) {
                    double v = ConvertUtil.convertToDouble(jiShuListMap.get(i).get(KEY_NUMBER), 0D);
                    jiShuList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
                if (key.equals(KEY_MONEY)) {
                    double v = ConvertUtil.convertToDouble(jiShuListMap.get(i).get(KEY_MONEY), 0D);
                    jiShuList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
            }
            if (endStateList.contains(shang_wu)) {
                if (key.equals(KEY_NUMBER)) {
                    double v = ConvertUtil.convertToDouble(shanWuListMap.get(i).get(KEY_NUMBER), 0D);
                    shanWuList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
                if (key.equals(KEY_MONEY)) {
                    double v = ConvertUtil.convertToDouble(shanWuListMap.get(i).get(KEY_MONEY), 0D);
                    shanWuList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
            }
            if (endStateList.contains(tan_pan)) {
                if (key.equals(KEY_NUMBER)) {
                    double v = ConvertUtil.convertToDouble(tanPanListMap.get(i).get(KEY_NUMBER), 0D);
                    tanPanList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
                if (key.equals(KEY_MONEY)) {
                    double v = ConvertUtil.convertToDouble(tanPanListMap.get(i).get(KEY_MONEY), 0D);
                    tanPanList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
            }
            if (endStateList.contains(shi_shi)) {
                if (key.equals(KEY_NUMBER)) {
                    double v = ConvertUtil.convertToDouble(shiShiListMap.get(i).get(KEY_NUMBER), 0D);
                    shiShiList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
                if (key.equals(KEY_MONEY)) {
                    double v = ConvertUtil.convertToDouble(shiShiListMap.get(i).get(KEY_MONEY), 0D);
                    shiShiList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
            }
            if (endStateList.contains(jie_dan)) {
                if (key.equals(KEY_NUMBER)) {
                    double v = ConvertUtil.convertToDouble(jieDanListMap.get(i).get(KEY_NUMBER), 0D);
                    jieDanList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
                if (key.equals(KEY_MONEY)) {
                    double v = ConvertUtil.convertToDouble(jieDanListMap.get(i).get(KEY_MONEY), 0D);
                    jieDanList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
            }
            if (endStateList.contains(diu_dan)) {
                if (key.equals(KEY_NUMBER)) {
                    double v = ConvertUtil.convertToDouble(diuDanListMap.get(i).get(KEY_NUMBER), 0D);
                    diuDanList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
                if (key.equals(KEY_MONEY)) {
                    double v = ConvertUtil.convertToDouble(diuDanListMap.get(i).get(KEY_MONEY), 0D);
                    diuDanList.add(v);
                    if (v > max) {
                        max = v;
                    }
                }
            }
        }
        // Uses the same step as the bar chart, but the axis top is max itself with no headroom:
        // max 50 gives top 50 with step 8.
        double min = (int) ((max + 10) / 7);
        if (min == 0) {
            min = 1D;
        }
        // Sets the axis on both the scrolling chart and the fixed left chart.
        setLineCharts((int) max, (int) min);
        // Series are added in phase order with colours item1 to item7; putList cleared chartData,
        // so only this run's series remain.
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
        addLine(); //绑定数据
    }

    /**
     * 设置每个点对应的x轴
     */
    private void setXDate(String endMsg) {
        LinkedList<String> labes = new LinkedList<>();
        // Stops before the last point, the totals map, which has no time.
        for (int i = 0; i < xuQiuListMap.size() - 1; i++) {
            String time = xuQiuListMap.get(i).get(KEY_TIME);
            String strTime = null;
            if (endMsg.equals(WEED)) {
                // Week labels are getStrTime2's text without its first two characters.
                strTime = DateUtlis.getStrTime2(time);
                strTime = strTime.substring(2, strTime.length());
            }
            if (endMsg.equals(MONTH)) {
                // Month labels are the year part without its first two characters, then "/" and
                // the month part of getStrTime3.
                String[] split = DateUtlis.getStrTime3(time).split("/");
                String year = split[0];
                year = year.substring(2, year.length());
                strTime = year + "/" + split[1];
            }

            if (endMsg.equals(SEASON)) {
                strTime = getSeasonLabes(time);
            }
            labes.add(strTime);
        }
        // Week and quarter labels are drawn at text size 7; month labels keep the chart's size.
        if (endMsg.equals(WEED) || endMsg.equals(SEASON)) {
            mLineChart.setLabelsSize(7f); //textSize
        }
        // Label for the trailing totals point.
        labes.add("现在");
        setLineLabels(labes, endMsg);
    }

    /**
     * 生成季度的x轴标识
     *
     * @param time
     * @return
     */
    private String getSeasonLabes(String time) {
        // The year part loses its first two characters, so the label reads year, 年/, quarter
        // number, 季度.
        String[] split = DateUtlis.getStrTime3(time).split("/");
        String year = split[0];
        year = year.substring(2, year.length());
        int month = Integer.parseInt(split[1]); //月份
        // Rounds the month up to its quarter: 1-3 → 1, 4-6 → 2, so the trailing bucket's month is
        // labelled too.
        int season = (month + 2) / 3;
        String seasonDate = year + "年/" + season + "季度";
        return seasonDate;
    }


    /**
     * 添加线性图
     *
     * @param dataSeries
     * @param index
     */
    private void addLineCharts(LinkedList<Double> dataSeries, int index, int color) {
        LineData lineData;
        // Every index takes the default branch: the same title, hidden value labels and ring dots,
        // with only the colour differing.
        switch (index) {
            default:
                lineData = new LineData("圆环",
                        dataSeries,
                        getResources().getColor(color));
                lineData.setLabelVisible(false);
                lineData.setDotStyle(XEnum.DotStyle.RING); //点的样式
                chartData.add(lineData);
                break;
        }
    }

    private void addLine() {
        mLineChart.addChartsLine(chartData);
    }

    /**
     * 添加柱状图
     *
     * @param dataSeries
     */
    private void addBarCharts(LinkedList<Double> dataSeries) {
        mBarChart.setDataSet(dataSeries);
    }

    /**
     * 设置线性图分段
     *
     * @param max
     */
    private void setLineCharts(double max, double min) {
        mLineChart.setAxis(max, min);
        mLineChartLeft.setAxis(max, min);
    }

    /**
     * 设置图表的分段
     *
     * @param max
     */
    private void setBarCharts(double max, double min) {
        mBarChart.setAxis(max, min);
    }

    /**
     * 设置线性图label
     *
     * @param labels
     */
    private void setLineLabels(LinkedList<String> labels, String endMsg) {
        //确保至少包含五项
        if (labels.size() < 5) {
            // Pads with blank labels up to five, then appends the period marker. Example: three
            // labels become those three, two blanks and 周.
            while (labels.size() < 5) {
                labels.add("");
            }
        }
        labels.add(endMsg);
        mLineChart.setLabels(labels);
    }

    /**
     * 设置柱状图label
     *
     * @param labels
     */
    private void setBarLabels(LinkedList<String> labels) {
        //确保至少包含七项
        if (labels.size() < 7) {
            // Bar labels are padded with blanks up to seven; longer lists pass unchanged.
            while (labels.size() < 7) {
                labels.add("");
            }
        }
        mBarChart.setLabels(labels);
    }
}

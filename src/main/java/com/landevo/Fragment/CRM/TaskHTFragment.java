/*
 * Loads one person's scheduled task records from the server and charts how many fall into each
 * scene category (home, company, client site, travel, hospitality, other) per week, month or
 * quarter. getDate fetches JSON, parse stores it as mTaskHTBean, and changeDate rebuilds both
 * charts from that cached copy for the selected period tab. newThreadPares flattens and sorts the
 * records and fixes the time range in mFirstTime and mEndTime. putList splits the records by
 * scene, and putDate1 with the putDate2/3/4 helpers turns each category into time buckets. The
 * per-category map lists then feed the bar chart (totals across categories) and the line chart
 * (one line per category), which sit in two scroll views that mirror each other.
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
import com.landevo.Bean.ReportFormBean.TaskHTBean;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.CompareUtils;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xclcharts.chart.LineData;
import org.xclcharts.renderer.XEnum;

/**
 * Fragment that owns all the chart state; every rebuild clears and refills the shared lists rather
 * than creating new ones, so the chart setters always read the latest period.
 */
public class TaskHTFragment extends BaseFragment {
    /**
     * The index constants give each category's position in maxDate and macShowDate, matching the
     * order in which putList and addMsg use them.
     */
    public static final int homeIndex = 0;
    public static final int companyIndex = 1;
    public static final int sceneIndex = 2;
    /**
     * The scene name constants must match the scene strings the server sends, because putList
     * switches on them literally.
     */
    public static final String home = "家";
    public static final String company = "公司";
    public static final String scene = "客户现场";
    public static final String business = "差旅";
    public static final int businessIndex = 3;
    public static final String pay = "应酬";
    public static final int payIndex = 4;
    public static final String other = "其他";
    public static final int otherIndex = 5;
    /**
     * Period marks: changeDate picks one of these and putDate1 and setXDate branch on it.
     */
    public static final String SEASON = "季";
    public static final String MONTH = "月";
    public static final String WEED = "周";
    /**
     * Keys of each bucket map: KEY_NUMBER holds the summed count and KEY_TIME holds the bucket
     * start in milliseconds as a string.
     */
    public static final String KEY_NUMBER = "number";
    public static final String KEY_MONEY = "money";
    public static final String KEY_TIME = "time";
    @BindView(R.id.tv_fu_season)
    TextView mTvSeason;
    @BindView(R.id.tv_fu_month)
    TextView mTvMonth;
    @BindView(R.id.tv_fu_week)
    TextView mTvWeek;
    @BindView(R.id.tv_bu_name)
    TextView mTvName;
    @BindView(R.id.chartView_bar)
    BarChart07View mBarChart;
    @BindView(R.id.chartView_line)
    LineChart03View mLineChart;
    @BindView(R.id.chartView_line_left)
    LineChart03View_left mLineChartLeft;
    @BindView(R.id.bar_scroll)
    ObservableScrollView barScroll;
    @BindView(R.id.line_scroll)
    ObservableScrollView lineScroll;
    @BindView(R.id.tv_y)
    TextView mTvY;
    /**
     * Pixel width given to each time bucket when sizing the charts.
     */
    public static final int SPEC = 120;
    private FollowBean.DataBean mDataBean;
    /**
     * Ordered list of all six scene names, copied into endStateList.
     */
    private List<String> stateList;
    /**
     * Start and end of the data range in milliseconds, set from the sorted records and read by
     * every bucket builder.
     */
    private long mFirstTime;
    private long mEndTime;
    /**
     * Last parsed server response; period changes rebuild from it without a new request.
     */
    private TaskHTBean mTaskHTBean;
    private String mBeanType;

    public TaskHTFragment() {
    }

    /**
     * Factory that passes the Bundle through; it must carry a serializable "DataBean" entry for
     * getDate to work.
     */
    public static TaskHTFragment newInstance(Bundle bundle) {
        TaskHTFragment leadFragment = new TaskHTFragment();
        leadFragment.setArguments(bundle);
        return leadFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.funnel_task_ht;
    }

    /**
     * getBundleDate runs first because getDate reads mBeanType and mDataBean. The lists are
     * created before the request so the response callback finds them ready.
     */
    @Override
    protected void initView() {
        getBundleDate();
        // Week is preselected so changeDate produces the WEED mark on the first load.
        mTvWeek.setSelected(true);
        endStateList = new ArrayList<>();
        stateList = new ArrayList<>();
        dateSelector = new ArrayList<>();
        stateList.add(home);
        stateList.add(company);
        stateList.add(scene);
        stateList.add(business);
        stateList.add(pay);
        stateList.add(other);
        // endStateList decides which categories count toward the bar totals and line series; it
        // starts with all six.
        endStateList.addAll(stateList);
        dateSelector.add(WEED);
        lineScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
        barScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Each scroll view forwards its scroll position to the other, so the bar and line charts
        // stay aligned bucket for bucket.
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

        // Both the line chart and its scroll container are drawn in software layers.
        mLineChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        lineScroll.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        getDate();
    }

    /**
     * Exactly one tab ends up selected, then changeDate rebuilds the charts from the cached
     * response without calling the server.
     */
    @OnClick({R.id.tv_fu_season, R.id.tv_fu_month, R.id.tv_fu_week})
    void onClick(View view) {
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
     * Reads the selected person from the arguments, shows their nickname and keeps the bean type
     * that getDate uses to shape the request.
     */
    private void getBundleDate() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mDataBean = (FollowBean.DataBean) arguments.getSerializable("DataBean");
            mTvName.setText(mDataBean.getUnickname());
            mBeanType = mDataBean.getBeanType();
        }
    }
    /**
     * Requests the task line-chart data for the current user (uid). For bean types "0" and "1" the
     * person's worker id is sent as "people". For type "2" only the uid is sent.
     */
    private void getDate() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", StringUtils.getUid(mContext));
        if(mBeanType.equals("0")){
            params.put("people", mDataBean.getWorkerid());
        }
        if(mBeanType.equals("1")){
            params.put("people", mDataBean.getWorkerid());
        }
        if(mBeanType.equals("2")){

        }
        // The request is asynchronous. Success hands the raw JSON to parse, and failure only shows
        // a toast and leaves the charts as they were.
        HttpUtils.with(mContext).get().url(MyApplication.IP + "/task/lineChart").addParams(params).execute(new ICallback() {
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
     * Stores the Gson-mapped response and then draws it for whichever period tab is selected.
     */
    private void parse(String result) {
        Gson gson = new Gson();
        mTaskHTBean = gson.fromJson(result, TaskHTBean.class);
        changeDate();
    }

    /**
     * The three tabs are checked in turn, so if several were selected the last match (season)
     * would win. The onClick handler keeps only one selected.
     */
    private void changeDate() {
        String mark = "";
        if (mTvWeek.isSelected()) {
            mark = WEED;
        }
        if (mTvMonth.isSelected()) {
            mark = MONTH;
        }
        if (mTvSeason.isSelected()) {
            mark = SEASON;
        }
        newThreadPares(mark);
    }

    /**
     * Builds the bucketed series from mTaskHTBean and emits the period mark, or an empty string
     * when there is no data. The observer then sizes and draws the charts only for a non-empty
     * mark.
     */
    private void newThreadPares(final String mark) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // Every DataBean contributes its taskShareModel list to one combined list, so
                // records from all groups are bucketed together.
                List<TaskHTBean.DataBean> dataBeans = mTaskHTBean.getData();
                if (dataBeans != null && dataBeans.size() > 0) {
                    List<TaskHTBean.DataBean.TaskShareModelBean> allMode = new ArrayList<>();
                    for (TaskHTBean.DataBean dataBean : dataBeans) {
                        List<TaskHTBean.DataBean.TaskShareModelBean> taskShareModel = dataBean.getTaskShareModel();
                        allMode.addAll(taskShareModel);
                    }
                    // Sorting puts the records in the order that the range below depends on.
                    sortDate(allMode);
                    for (TaskHTBean.DataBean.TaskShareModelBean taskShareModelBean : allMode) {
                        String scene = taskShareModelBean.getScene();
                        // A blank scene gets a fixed placeholder value that putList sends to the
                        // "other" category.
                        if (TextUtils.isEmpty(scene)) {
                            taskShareModelBean.setScene("1234567890");
                        }
                        // Each record counts as one task; the bucket builders sum these counts.
                        taskShareModelBean.setCount("1");
                    }
                    // After sorting, the last record supplies mFirstTime and the first supplies
                    // mEndTime. Every bucket loop steps forward from mFirstTime until it passes
                    // mEndTime.
                    TaskHTBean.DataBean.TaskShareModelBean firstBean = allMode.get(0);
                    TaskHTBean.DataBean.TaskShareModelBean endBean = allMode.get(allMode.size() - 1);
                    mFirstTime = Long.parseLong(endBean.getTbegin());
                    mEndTime = Long.parseLong(firstBean.getTbegin());
                    // Fills the per-category bucket lists before the mark is emitted, so onNext
                    // always sees finished data.
                    putList(allMode, mark);
                    e.onNext(mark);
                } else {
                    // An empty mark tells onNext to skip drawing when the response has no records.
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
                            // Every category has the same number of buckets, so the home list's
                            // size is the number of x positions used for sizing.
                            spotCount = homeListMap.size();
                            // Width must be set before the data, so the charts lay out for the new
                            // number of buckets.
                            setVieWidth(mBarChart);
                            setLineViewWidth(mLineChart);
                            setDate(mark);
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
     * Sorts in place by begin time using CompareUtils.compareTime on the raw tbegin strings.
     */
    private void sortDate(List<TaskHTBean.DataBean.TaskShareModelBean> dataBeans) {
        Collections.sort(dataBeans, new Comparator<TaskHTBean.DataBean.TaskShareModelBean>() {
            @Override
            public int compare(TaskHTBean.DataBean.TaskShareModelBean o1, TaskHTBean.DataBean.TaskShareModelBean o2) {
                String o1_odate = o1.getTbegin();
                String o2_odate = o2.getTbegin();
                return CompareUtils.compareTime(o1_odate, o2_odate);
            }
        });
    }

    private void mergeDate(List<TaskHTBean.DataBean.TaskShareModelBean> dataBeans) {
        //数量都为1
        for (TaskHTBean.DataBean.TaskShareModelBean dataBean : dataBeans) {
            String scene = dataBean.getScene();
            if (TextUtils.isEmpty(scene)) {
                dataBean.setScene("1234567890");
            }
            dataBean.setCount("1");
        }
        Set<TaskHTBean.DataBean.TaskShareModelBean> repeat = new HashSet<>();
        for (int i = 0; i < dataBeans.size(); i++) {
            for (int j = i + 1; j < dataBeans.size(); j++) {
                TaskHTBean.DataBean.TaskShareModelBean oneDate = dataBeans.get(i);
                TaskHTBean.DataBean.TaskShareModelBean moreDate = dataBeans.get(j);
                if (oneDate.getScene().equals(moreDate.getScene())) {
                    if (DateUtlis.getStrTime5(oneDate.getTbegin()).equals(DateUtlis.getStrTime5(moreDate.getTbegin()))) {
                        repeat.add(moreDate);
                    }
                }
            }
        }
        if (repeat.size() > 0) {
            dataBeans.removeAll(repeat);
            for (TaskHTBean.DataBean.TaskShareModelBean dataBean : dataBeans) {
                for (TaskHTBean.DataBean.TaskShareModelBean bean : repeat) {
                    if (dataBean.getScene().equals(bean.getScene())) {
                        if (DateUtlis.getStrTime5(dataBean.getTbegin()).equals(DateUtlis.getStrTime5(bean.getTbegin()))) {
                            int amount_num = Integer.parseInt(dataBean.getCount());
                            int amount_num1 = Integer.parseInt(dataBean.getCount());
                            dataBean.setCount(String.valueOf(amount_num + amount_num1));
                        }
                    }
                }
            }
        }
        repeat.clear();
    }

    /**
     * Line series that setLineDate collects; putList clears it before each rebuild.
     */
    private LinkedList<LineData> chartData = new LinkedList<>();

    /**
     * Number of time buckets, read when sizing the charts.
     */
    public int spotCount = 0;

    private List<String> dateSelector;
    /**
     * Categories included in the chart totals; every chart setter checks membership here.
     */
    private List<String> endStateList;
    /**
     * Bucket maps per category after addMsg copies them from macShowDate. The chart setters index
     * all six with the home list's positions, so they must be the same length.
     */
    public LinkedList<HashMap<String, String>> homeListMap = new LinkedList<>();
    public LinkedList<HashMap<String, String>> companyListMap = new LinkedList<>();
    public LinkedList<HashMap<String, String>> sceneListMap = new LinkedList<>();
    public LinkedList<HashMap<String, String>> businessListMap = new LinkedList<>();
    public LinkedList<HashMap<String, String>> payListMap = new LinkedList<>();
    public LinkedList<HashMap<String, String>> otherListMap = new LinkedList<>();
    /**
     * Raw records per category for the current rebuild; they are reused and cleared on each
     * putList.
     */
    public LinkedList<TaskHTBean.DataBean.TaskShareModelBean> homeList = new LinkedList<>();
    public LinkedList<TaskHTBean.DataBean.TaskShareModelBean> companyList = new LinkedList<>();
    public LinkedList<TaskHTBean.DataBean.TaskShareModelBean> sceneList = new LinkedList<>();
    public LinkedList<TaskHTBean.DataBean.TaskShareModelBean> businessList = new LinkedList<>();
    public LinkedList<TaskHTBean.DataBean.TaskShareModelBean> payList = new LinkedList<>();
    public LinkedList<TaskHTBean.DataBean.TaskShareModelBean> otherList = new LinkedList<>();
    /**
     * The six category record lists in index order (home, company, scene, business, pay, other).
     */
    private LinkedList<LinkedList<TaskHTBean.DataBean.TaskShareModelBean>> maxDate = new LinkedList<>();
    /**
     * Bucketed maps per category in the same index order, built by putDate1.
     */
    private LinkedList<LinkedList<HashMap<String, String>>> macShowDate = new LinkedList<>();

    /**
     * Regroups the sorted records by scene into the six category lists, then builds the buckets
     * through showMsg.
     */
    private void putList(List<TaskHTBean.DataBean.TaskShareModelBean> dataBeans, String mark) {
        // Clearing maxDate before re-adding the same six list objects keeps it at exactly six
        // entries, however many times the period changes.
        maxDate.clear();
        homeList.clear();
        companyList.clear();
        sceneList.clear();
        businessList.clear();
        payList.clear();
        otherList.clear();

        maxDate.add(homeList);
        maxDate.add(companyList);
        maxDate.add(sceneList);
        maxDate.add(businessList);
        maxDate.add(payList);
        maxDate.add(otherList);
        // The old map lists and line series are dropped here, before the new buckets are built.
        clearDate();
        chartData.clear();
        for (TaskHTBean.DataBean.TaskShareModelBean dataBean : dataBeans) {
            String scene = dataBean.getScene();
            // A scene matching none of the cases is dropped and counts toward no category.
            switch (scene) {
                case "家":
                    maxDate.get(0).add(dataBean);
                    break;
                case "公司":
                    maxDate.get(1).add(dataBean);
                    break;
                case "客户现场":
                    maxDate.get(2).add(dataBean);
                    break;
                case "差旅":
                    maxDate.get(3).add(dataBean);
                    break;
                case "应酬":
                    maxDate.get(4).add(dataBean);
                    break;
                case "其他":
                    maxDate.get(5).add(dataBean);
                    break;
                // The blank-scene placeholder set in newThreadPares is counted as "other".
                case "1234567890":
                    maxDate.get(5).add(dataBean);
                    break;
            }
        }
        // Buckets are built for the period mark that changeDate chose.
        showMsg(mark);
    }

    private void showMsg(String mark) {
        putDate1(mark, maxDate);
        addMsg();
    }

    /**
     * For each category, builds one bucket list for the chosen period and stores it in macShowDate
     * in category order.
     */
    private void putDate1(String mark, LinkedList<LinkedList<TaskHTBean.DataBean.TaskShareModelBean>> maxDate) {
        macShowDate.clear();
        // Longest bucket list seen so far; it is used to pad shorter lists so that later
        // index-by-position reads line up.
        int maxLenght = 0;
        for (int i = 0; i < maxDate.size(); i++) {
            LinkedList<HashMap<String, String>> maps = new LinkedList<>();
            // Only one of the three period branches runs. An unknown mark leaves maps empty.
            if (mark.equals(WEED)) {
                putDate2(maps, maxDate.get(i), WEEK_TIME);
            }
            if (mark.equals(MONTH)) {
                putDate3(maps, maxDate.get(i));
            }
            if (mark.equals(SEASON)) {
                putDate4(maps, maxDate.get(i));
            }

            // All categories step over the same mFirstTime to mEndTime range, so their lengths
            // normally agree and the padding loop does nothing.
            int size = maps.size();
            if (size >= maxLenght) {
                maxLenght = size;
            }
            // Padding entries have a zero count and repeat the list's last bucket time.
            for (int j = 0; j < (maxLenght - size); j++) {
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
     * One week in milliseconds: 7 × 86400000.
     */
    public static final long WEEK_TIME = 604800000;

    /**
     * 一天时间戳是86400000
     */
    private void putDate2(LinkedList<HashMap<String, String>> linkedList, LinkedList<TaskHTBean.DataBean.TaskShareModelBean> dataBeans, long datespce) {
        //往前找时间
        long time = Long.parseLong(DateUtlis.getTimeToString3(DateUtlis.getStrTime5("" + mFirstTime)));
        // Weekly buckets: the range start and end pass through the same DateUtlis conversions, and
        // buckets are half-open [lastTime, time) windows of datespce milliseconds.
        long lastTime = Long.parseLong(DateUtlis.getTimeToString3(DateUtlis.getStrTime5("" + mFirstTime)));
        int count = 0;
        // As a do-while, it yields at least one bucket even when the range is a single instant.
        // With the end 10 days after the start, the first bucket covers days 0–7 and time becomes
        // day 7, which is still ≤ the end. The second covers days 7–14, after which time is day 14
        // and the loop stops, giving two buckets.
        do {
            lastTime = time;
            time += datespce;
            if (dataBeans.size() > 0) {
                for (TaskHTBean.DataBean.TaskShareModelBean dataBean : dataBeans) {
                    // A record counts when lastTime ≤ its begin time < time, so a record exactly
                    // on a boundary goes into the later bucket.
                    if (DateUtlis.switchTime(lastTime + "") <= DateUtlis.switchTime(dataBean.getTbegin())) {
                        if (DateUtlis.switchTime(dataBean.getTbegin()) < DateUtlis.switchTime(time + "")) {
                            count += Integer.parseInt(dataBean.getCount());
                        }
                    }
                }
            }
            // Each bucket is labelled with its start time; putDate3's single-bean overload turns
            // it into a map entry.
            TaskHTBean.DataBean.TaskShareModelBean bean = new TaskHTBean.DataBean.TaskShareModelBean();
            bean.setTbegin(String.valueOf(lastTime));
            bean.setCount(String.valueOf(count));
            putDate3(linkedList, bean);
            // The count is reset so each bucket sums only its own window.
            count = 0;
        }
        while (time <= Long.parseLong(DateUtlis.getTimeToString3(DateUtlis.getStrTime5("" + mEndTime))));
    }

    /**
     * Monthly buckets: like the weekly version, but each window ends at the month step from
     * timeAMonthLater and starts at timeAMonthLast of that end. The start and end both go through
     * getStrTime6 and getTimeToString5.
     */
    private void putDate3(LinkedList<HashMap<String, String>> linkedList, LinkedList<TaskHTBean.DataBean.TaskShareModelBean> dataBeans) {
        //往前找时间
        long time = Long.parseLong(DateUtlis.getTimeToString5(DateUtlis.getStrTime6("" + mFirstTime)));
        long lastTime = Long.parseLong(DateUtlis.getTimeToString5(DateUtlis.getStrTime6("" + mFirstTime)));
        int count = 0;
        do {
            lastTime = time;
            time = DateUtlis.timeAMonthLater(time);
            // lastTime is recomputed from the new end, so the window is taken as one month-step
            // back from time.
            lastTime = DateUtlis.timeAMonthLast(time);
            if (dataBeans.size() > 0) {
                for (TaskHTBean.DataBean.TaskShareModelBean dataBean : dataBeans) {
                    // Half-open window again: records on the end boundary go into the next month's
                    // bucket.
                    if (DateUtlis.switchTime(lastTime + "") <= DateUtlis.switchTime(dataBean.getTbegin())) {
                        if (DateUtlis.switchTime(dataBean.getTbegin()) < DateUtlis.switchTime(time + "")) {
                            count += Integer.parseInt(dataBean.getCount());
                        }
                    }
                }
            }
            // Monthly buckets carry their window start as KEY_TIME, which setXDate formats as
            // year/month.
            TaskHTBean.DataBean.TaskShareModelBean bean = new TaskHTBean.DataBean.TaskShareModelBean();
            bean.setTbegin(String.valueOf(lastTime));
            bean.setCount(String.valueOf(count));
            putDate3(linkedList, bean);
            count = 0;
        }
        while (time <= Long.parseLong(DateUtlis.getTimeToString5(DateUtlis.getStrTime6("" + mEndTime))));
    }

    /**
     * 按三个月取时间
     * 获取一年中的季度日期，且默认是季度中的某个月份
     */

    private void putDate4(LinkedList<HashMap<String, String>> linkedList, LinkedList<TaskHTBean.DataBean.TaskShareModelBean> dataBeans) {
        //往前找时间
        long time = Long.parseLong(DateUtlis.getTimeToString5(DateUtlis.getStrTime6("" + mFirstTime)));

        // Quarterly buckets: the loop walks month by month from the range start and sums records
        // whose getStrTime6 form equals that month's. A bucket is emitted whenever the month
        // number is a multiple of 3.
        int month;
        int count = 0;
        // True right after a quarter bucket is emitted. After the loop it tells whether the
        // remaining months still need a trailing bucket.
        boolean isHome = false;
        do {
            // DateUtlis.timestamp returns date parts, and the second part is used as the month
            // number.
            String[] timestamp = DateUtlis.timestamp(time);
            month = Integer.parseInt(timestamp[1]);
            // Months 3, 6, 9 and 12 close a quarter. With a range from January to May, January and
            // February accumulate and March emits a bucket labelled March. April and May then
            // accumulate into the trailing bucket.
            if (month % 3 == 0) {
                if (dataBeans.size() > 0) {
                    for (TaskHTBean.DataBean.TaskShareModelBean dataBean : dataBeans) {
                        // Months are matched by comparing formatted strings, not numeric windows.
                        if (DateUtlis.getStrTime6("" + dataBean.getTbegin()).equals(DateUtlis.getStrTime6("" + time))) {
                            count += Integer.parseInt(dataBean.getCount());
                            isHome = false;
                        }
                    }
                }
                if (isHome) {
                    count += 0;
                }
                // The emitted bucket carries the closing month's time and everything summed since
                // the previous quarter bucket.
                TaskHTBean.DataBean.TaskShareModelBean bean = new TaskHTBean.DataBean.TaskShareModelBean();
                bean.setTbegin(String.valueOf(time));
                bean.setCount(String.valueOf(count));
                putDate3(linkedList, bean);
                count = 0;
                // Marks that the current quarter is closed, so no trailing bucket is needed unless
                // more months follow.
                isHome = true;
            }else {
                if (dataBeans.size() > 0) {
                    for (TaskHTBean.DataBean.TaskShareModelBean dataBean : dataBeans) {
                        if (DateUtlis.getStrTime6("" + dataBean.getTbegin()).equals(DateUtlis.getStrTime6("" + time))) {
                            count += Integer.parseInt(dataBean.getCount());
                            isHome = false;
                        }
                    }
                }
                if (isHome) {
                    count +=0;
                }
                // A non-closing month leaves the running count open for the next quarter bucket.
                isHome = false;
            }
            // Advancing happens after processing, so when the loop exits, time already points one
            // step past the last processed month.
            time = DateUtlis.timeAMonthLater(time);
        }
        while (time <= Long.parseLong(DateUtlis.getTimeToString5(DateUtlis.getStrTime6("" + mEndTime))));

        // When the range ends mid-quarter, the leftover count is emitted at that advanced time. In
        // the January-to-May example this is the month after May, whose month number is labelled
        // quarter 2.
        if(!isHome){
            TaskHTBean.DataBean.TaskShareModelBean bean = new TaskHTBean.DataBean.TaskShareModelBean();
            bean.setTbegin(String.valueOf(time));
            bean.setCount(String.valueOf(count));
            putDate3(linkedList, bean);
        }

    }

    /**
     * Converts one bucket bean into a map with its count and time. The count entry holds the
     * bean's count string and no KEY_MONEY is set.
     */
    private void putDate3(LinkedList<HashMap<String, String>> linkedList, TaskHTBean.DataBean.TaskShareModelBean dataBean) {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_NUMBER, dataBean.getCount());
        map.put(KEY_TIME, dataBean.getTbegin());
        linkedList.add(map);
    }

    /**
     * Copies the six bucket lists into the public map lists, clearing first so entries from a
     * previous period never remain.
     */
    private void addMsg() {
        clearDate();
        homeListMap.addAll(macShowDate.get(0));
        companyListMap.addAll(macShowDate.get(1));
        sceneListMap.addAll(macShowDate.get(2));
        businessListMap.addAll(macShowDate.get(3));
        payListMap.addAll(macShowDate.get(4));
        otherListMap.addAll(macShowDate.get(5));
    }

    /**
     * Empties all six per-category map lists together, keeping them the same length.
     */
    private void clearDate() {
        homeListMap.clear();
        companyListMap.clear();
        sceneListMap.clear();
        businessListMap.clear();
        payListMap.clear();
        otherListMap.clear();
    }

    /**
     * Sizes the bar chart to at least the screen width minus SPEC, widening it by SPEC per bucket
     * when there are more. On a 1080-pixel screen the minimum is 960, so 5 buckets (600) use 960
     * and 10 buckets use 1200.
     */
    private void setVieWidth(View view) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        int width = WindowUtils.getScreenWidth(mContext);
        width = width - SPEC;
        // Depends on spotCount being set before this call.
        if (spotCount * SPEC < width) {
            layoutParams.width = width;
        } else {
            layoutParams.width = spotCount * SPEC;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Sizes the line chart like the bar chart but with room for one more slot.
     */
    private void setLineViewWidth(View view) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        int width = WindowUtils.getScreenWidth(mContext);
        width = width - SPEC;
        if (spotCount * SPEC < width) {
            // Narrow case: with spotCount 5 and width 960 this gives 966. Wide case: 10 buckets
            // give (10 + 1) × 120 = 1320.
            layoutParams.width = spotCount + 1 + width;
        } else {
            layoutParams.width = (spotCount + 1) * SPEC;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Bars first, then lines, then x labels. setLineDate appends to chartData, which putList
     * cleared earlier.
     */
    private void setDate(String mark) {
        setBarDate();
        setLineDate();

        setXDate(mark);
    }

    /**
     * Each bar is the total count of all included categories in that bucket. The labels are those
     * totals as text.
     */
    private void setBarDate() {
        LinkedList<String> barLables = new LinkedList<>();
        LinkedList<Double> barDate = new LinkedList<>();
        double max = 0;
        // Indexing every category with the home list's positions relies on putDate1 having given
        // all six lists equal length.
        for (int i = 0; i < homeListMap.size(); i++) {
            double count = 0;
            //家
            if (endStateList.contains(home)) {
                // A missing or non-numeric count converts to 0 through ConvertUtil's default.
                count += ConvertUtil.convertToDouble(homeListMap.get(i).get(KEY_NUMBER), 0);
            }
            if (endStateList.contains(company)) {
                count += ConvertUtil.convertToDouble(companyListMap.get(i).get(KEY_NUMBER), 0);
            }
            if (endStateList.contains(scene)) {
                count += ConvertUtil.convertToDouble(sceneListMap.get(i).get(KEY_NUMBER), 0);
            }
            if (endStateList.contains(business)) {
                count += ConvertUtil.convertToDouble(businessListMap.get(i).get(KEY_NUMBER), 0);
            }
            if (endStateList.contains(pay)) {
                count += ConvertUtil.convertToDouble(payListMap.get(i).get(KEY_NUMBER), 0);
            }
            if (endStateList.contains(other)) {
                count += ConvertUtil.convertToDouble(otherListMap.get(i).get(KEY_NUMBER), 0);
            }
            barDate.add(count);
            barLables.add(count + "");
            if (count > max) {
                max = count;
            }
        }


        // Adds headroom to the bar axis: max 25 becomes 35, the step is 35/7 = 5, and the axis top
        // becomes 35 + 15 = 50.
        max = max + 10;
        int i = (int) (max / 7);
        // The step is at least 1, so small counts still give a usable axis.
        if (i == 0) {
            i = 1;
        }
        max = max + 3 * i;
        // The labels are padded before being passed in, and the axis is set before the data.
        setBarLabels(barLables);
        setBarCharts((int) max, i);
        addBarCharts(barDate);
    }

    /**
     * Builds one line series per included category and finds the highest single-category count for
     * the shared axis of both line charts.
     */
    private void setLineDate() {
        LinkedList<Double> homeList = new LinkedList<>();
        LinkedList<Double> companyList = new LinkedList<>();
        LinkedList<Double> sceneList = new LinkedList<>();
        LinkedList<Double> businessList = new LinkedList<>();
        LinkedList<Double> payList = new LinkedList<>();
        LinkedList<Double> otherList = new LinkedList<>();
        double temp = 0;
        double max = 0;
        // The per-category loops read the same index i, so all series get one point per bucket.
        for (int i = 0; i < homeListMap.size(); i++) {
            if (endStateList.contains(home)) {
                temp = ConvertUtil.convertToDouble(homeListMap.get(i).get(KEY_NUMBER), 0);
                homeList.add(temp);
                if (temp > max) {
                    max = temp;
                }
            }
            if (endStateList.contains(company)) {
                temp = ConvertUtil.convertToDouble(companyListMap.get(i).get(KEY_NUMBER), 0);
                companyList.add(temp);
                if (temp > max) {
                    max = temp;
                }
            }
            if (endStateList.contains(scene)) {
                temp = ConvertUtil.convertToDouble(sceneListMap.get(i).get(KEY_NUMBER), 0);
                sceneList.add(temp);
                if (temp > max) {
                    max = temp;
                }
            }
            if (endStateList.contains(business)) {
                temp = ConvertUtil.convertToDouble(businessListMap.get(i).get(KEY_NUMBER), 0);
                businessList.add(temp);
                if (temp > max) {
                    max = temp;
                }
            }
            if (endStateList.contains(pay)) {
                temp = ConvertUtil.convertToDouble(payListMap.get(i).get(KEY_NUMBER), 0);
                payList.add(temp);
                if (temp > max) {
                    max = temp;
                }
            }
            if (endStateList.contains(other)) {
                temp = ConvertUtil.convertToDouble(otherListMap.get(i).get(KEY_NUMBER), 0);
                otherList.add(temp);
                if (temp > max) {
                    max = temp;
                }
            }
        }


        // Step is (max + 10) / 7 truncated, at least 1. For max 4 that is 2 with max left at 4.
        int i = (int) ((max + 10) / 7);
        if (i == 0) {
            i = 1;
        }
        // When the top equals the step it is raised by one: max 1 gives step 1, and the axis top
        // becomes 2.
        if (max == i) {
            max = i + 1;
        }

        // The left axis view gets the same scale, so its y labels match the scrolling line chart.
        setLineCharts((int) max, i);
        // A series is added only for included categories, each with its own color resource in
        // category order.
        if (homeList.size() > 0) {
            addLineCharts(homeList, 0, R.color.item1);
        }
        if (companyList.size() > 0) {
            addLineCharts(companyList, companyIndex, R.color.item2);
        }
        if (sceneList.size() > 0) {
            addLineCharts(sceneList, 2, R.color.item3);
        }
        if (businessList.size() > 0) {
            addLineCharts(businessList, businessIndex, R.color.item4);
        }
        if (payList.size() > 0) {
            addLineCharts(payList, businessIndex, R.color.item5);
        }
        if (otherList.size() > 0) {
            addLineCharts(otherList, businessIndex, R.color.item6);
        }
        addLine();
    }

    /**
     * Builds one x label per bucket from its KEY_TIME, in the format for the period mark, then
     * hands them to the line chart.
     */
    private void setXDate(String mark) {
        LinkedList<String> labes = new LinkedList<>();
        for (HashMap<String, String> map : homeListMap) {
            String time = map.get(KEY_TIME);
            String label = null;
            // Weekly labels are the getStrTime2 text without its first two characters.
            if (mark.equals(WEED)) {
                String strTime = DateUtlis.getStrTime2(time);
                label = strTime.substring(2, strTime.length());
            }
            if (mark.equals(MONTH)) {
                // Monthly labels keep the last two digits of the year part and the month part
                // after the slash.
                String strTime = DateUtlis.getStrTime3(time);
                String[] split = strTime.split("/");
                String s = split[0];
                s = s.substring(2, s.length());
                label = s + "/" + split[1];
            }
            if (mark.equals(SEASON)) {
                label = getSeasonLabes(time);
            }
            labes.add(label);
        }
        // Week and season labels are set to size 7 on the line chart. Month labels keep the
        // chart's current setting.
        if (mark.equals(WEED) || mark.equals(SEASON)) {
            mLineChart.setLabelsSize(7);
        }
        // The mark itself is appended as the last label by setLineLabels.
        setLineLabels(labes, mark);
    }

    /**
     * Formats a bucket time as two-digit year plus "年/" and quarter number plus "季度". It reads
     * year and month from the getStrTime3 text split on "/".
     */
    private String getSeasonLabes(String time) {
        String strTime = DateUtlis.getStrTime3(time);
        String[] split = strTime.split("/");
        String s = split[0];
        s = s.substring(2, s.length());
        String l = split[1];
        int i = Integer.parseInt(l);
        // Quarter buckets are labelled with month 3, 6, 9 or 12, and the trailing bucket from
        // putDate4 can carry another month; rounding the month up to a multiple of 3 gives
        // quarters 1 to 4 for any month.
        int season = (i + 2) / 3;
        String seasonDate = s + "年/" + season + "季度";
        return seasonDate;
    }

    /**
     * Wraps one series as a ring-dotted, unlabelled line in the given color and queues it in
     * chartData; addLine sends the whole queue to the chart.
     */
    private void addLineCharts(LinkedList<Double> dataSeries, int i, int item1) {
        LineData lineData1 = new LineData("圆环", dataSeries, getResources().getColor(item1));
        lineData1.setLabelVisible(false);
        lineData1.setDotStyle(XEnum.DotStyle.RING);
        chartData.add(lineData1);
    }

    /**
     * All series are handed over in one call after every category has been added.
     */
    private void addLine() {
        mLineChart.addChartsLine(chartData);
    }

    private void addBarCharts(LinkedList<Double> dataSeries) {
        mBarChart.setDataSet(dataSeries);
    }

    /**
     * Applies one axis top and step to both the scrolling line chart and its fixed left axis.
     */
    private void setLineCharts(double max, double steps) {
        mLineChart.setAxis(max, steps);
        mLineChartLeft.setAxis(max, steps);
    }

    private void setBarCharts(double max, double steps) {
        mBarChart.setAxis(max, steps);
    }

    /**
     * Pads the x labels to at least five entries with blanks, then appends the period mark.
     */
    private void setLineLabels(LinkedList<String> labels, String mark) {
        //标题数据不够，补上
        if (labels.size() < 5) {
            // For example, three labels get two blanks, then the mark, for six entries.
            int missing = 5 - labels.size();
            for (int i = 0; i < missing; i++) {
                labels.add("");
            }
        }
        // The mark goes after any padding, so it is always the last label.
        labels.add(mark);
        mLineChart.setLabels(labels);
    }

    /**
     * Pads the bar labels to at least seven entries, then adds one blank label for the bottom.
     */
    private void setBarLabels(LinkedList<String> labels) {
        //标题数据不够，补上
        if (labels.size() < 7) {
            // For example, four bucket totals get three blanks, then the trailing blank, for eight
            // entries.
            int missing = 7 - labels.size();
            for (int i = 0; i < missing; i++) {
                labels.add("");
            }
        }
        //底部空的
        labels.add("");
        mBarChart.setLabels(labels);
    }

}

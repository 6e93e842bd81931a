/*
 * Shows the user's schedule as a list of days, each holding its tasks, next to a month calendar
 * and a week calendar that follow the list. Picking a date in a calendar clears the list and loads
 * days from /task/listschedule starting at that date. Pull-to-refresh puts new days in front of
 * the loaded ones, load-more appends them, and refreshDate and LoadMoreDate track the two edges of
 * what is loaded. A separate /task/calander request fills the calendars' dot markers for one
 * month, and it is sent again only when the selected year or month changes. A broadcast with
 * action SCHEDULE_UP, or showing the fragment again, resets and reloads the list, and
 * long-pressing a task offers delete or complete, which patch the loaded list in place.
 */
package com.landevo.Fragment.Plan;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.necer.ncalendar.calendar.MonthCalendar;
import com.necer.ncalendar.calendar.WeekCalendar;
import com.necer.ncalendar.listener.OnMonthCalendarChangedListener;
import com.necer.ncalendar.listener.OnWeekCalendarChangedListener;
import com.noober.menu.FloatMenu;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.Plan.EventDetailsActivity;
import com.landevo.Activity.Plan.ScheduleDetailsActivity;
import com.landevo.Bean.Plan.ScheduleBean;
import com.landevo.Bean.Plan.ScheduleHaveBean;
import com.landevo.Config.CodeConfig;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.SP;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Widget.AlineTextView;
import com.landevo.Widget.CircleDotIndicator;
import com.landevo.Widget.RefreshFooterView;
import com.landevo.Widget.RefreshHeaderView;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Adapter.WrapRecyclerAdapter;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class ScheduleFragment extends BaseFragment {

    @BindView(R.id.rv_schedule)
    RecyclerView mRecyclerView;
    @BindView(R.id.plan_date)
    TextView mTvDate;
    @BindView(R.id.monthcalendar)
    MonthCalendar mMonthCalendar;
    @BindView(R.id.weekCalendar)
    WeekCalendar mWeekCalendar;
    @BindView(R.id.xrefreshview)
    XRefreshView xRefreshView;
    @BindView(R.id.tv_today)
    TextView mTvToday;

    /**
     * Loaded days in display order, each with its tasks. The outer adapter holds this same
     * instance, so it is cleared and refilled in place and every change is followed by
     * notifyDataSetChanged on the wrapping adapter.
     */
    List<ScheduleBean.DataBean> mDataBeans;
    /**
     * Dates that get a dot in the calendars, for the month last fetched by getCalander, after
     * conversion with getStrTime5.
     */
    List<String> mHaveBean;
    private ScheduleAdapter mAdapter;
    private WrapRecyclerAdapter mWrapRecyclerAdapter;
    private View mNoMsg;

    /**
     * Last date forwarded from one calendar to the other. Each listener forwards a date only when
     * it differs from this, so when the other calendar reports the same date back, the exchange
     * stops.
     */
    private String oldDate = "";
    /**
     * True until month view is first shown through monthOrWeek, which then reapplies the dots and
     * the selected date once.
     */
    private boolean isOne = true;
    /**
     * When true, the next onRefresh sends state "1" instead of "-1". It is set on every reset and
     * cleared by the first refresh after one.
     */
    private boolean isFrist = true;
    /**
     * Numeric time of the earliest loaded day, sent as the date of pull-to-refresh requests. Both
     * paging edges start at the current time.
     */
    private String refreshDate;
    /**
     * Numeric time one day past the latest loaded day, sent as the date of load-more requests.
     */
    private String LoadMoreDate;
    /**
     * Set while a scroll moves the calendars, so that the calendar listeners skip changeDate and
     * do not clear and reload the list.
     */
    private boolean isRefresh = false;
    private String mSelectDate;
    /**
     * Year and month whose dots were last requested. setCalander compares against them, so moving
     * within one month sends no new calendar request.
     */
    private int lastYear, lastMonth;
    private UpScheduleReceiver mUpScheduleReceiver;
    /**
     * Broadcast action that makes this fragment reset its list. An optional "select_date" extra,
     * in the same numeric time form as refreshDate, chooses the day to reload from.
     */
    public static final String SCHEDULE_UP = "Schedule";
    /**
     * One popup menu shared by every task long-press; its item listener is replaced on each press.
     */
    private FloatMenu mFloatMenu;

    @Override
    protected int getLayoutId() {
        return R.layout.plan_fragment_schedule;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        // Both lists are created once and then only mutated, because the outer adapter keeps a
        // reference to mDataBeans.
        mDataBeans = new ArrayList<>();
        mHaveBean = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        // Empty-state view. The wrapping adapter shows it as a header only while nothing is
        // loaded, and it is removed whenever a non-empty page arrives.
        mNoMsg = LayoutInflater.from(mContext).inflate(R.layout.no_msg, null, false);
        AlineTextView tvNoMsg = mNoMsg.findViewById(R.id.tv_no_msg);
        tvNoMsg.setText("您还没有安排日程，及时记录您的日程和计划您的工作，将日程和计划与具体客户和商机关联，可以完整复盘您的销售过程！");
        mAdapter = new ScheduleAdapter(mContext, mDataBeans, R.layout.plan_new_schedule_item);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter(mAdapter);
        mRecyclerView.setAdapter(mWrapRecyclerAdapter);
        final RefreshHeaderView headerView = new RefreshHeaderView(mContext);
        final RefreshFooterView footerView = new RefreshFooterView(mContext);
        xRefreshView.setCustomHeaderView(headerView);
        xRefreshView.setCustomFooterView(footerView);
        long l = System.currentTimeMillis();
        refreshDate = l + "";
        LoadMoreDate = l + "";
        // getStrTime2 turns the millisecond string into '/'-separated text. Its first two parts
        // are read as year and month, which seed lastYear and lastMonth and the first dot request.
        String date = DateUtlis.getStrTime2(l + "");
        String[] split1 = date.split("/");
        lastYear = Integer.parseInt(split1[0]);
        lastMonth = Integer.parseInt(split1[1]);
        getCalander(split1[0], split1[1]);
        xRefreshView.setPinnedTime(500);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        xRefreshView.setPinnedContent(true);
        xRefreshView.startRefresh();
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean b) {
                // The first refresh after any reset sends state "1" with refreshDate. Later
                // pull-downs send state "-1" with the earliest loaded day. Both pass type "0", so
                // parse places the results in front of the current list.
                if (isFrist) {
                    getList(refreshDate, "1", "0");
                    isFrist = false;
                } else {
                    getList(refreshDate, "-1", "0");
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Type "1" makes parse append the results after the loaded days. The request
                // starts from LoadMoreDate, which is the day after the last loaded one.
                getList(LoadMoreDate, "1", "1");
            }
        });

        mMonthCalendar.setOnMonthCalendarChangedListener(new OnMonthCalendarChangedListener() {
            @Override
            public void onMonthCalendarChanged(LocalDate date) {
                // dates is the year-month-day ISO text of the Joda date, which setCalander splits
                // on '-'. The Today button is shown only when this text differs from
                // getCurrentTime1.
                String dates = date.toString();
                mSelectDate = dates;
                String s = DateUtlis.getTimeToString3(dates);
                String strTime6 = DateUtlis.getStrTime6(s);
                mTvDate.setText(strTime6);
                String currentTime1 = DateUtlis.getCurrentTime1();
                if (!dates.equals(currentTime1)) {
                    mTvToday.setVisibility(View.VISIBLE);
                } else {
                    mTvToday.setVisibility(View.GONE);
                }
                // A change made by list scrolling (isRefresh true) only moves the selection. Any
                // other change clears the list and reloads it from the chosen day.
                if (!isRefresh)
                    changeDate(dates);
                setCalander(dates);
                // The date is forwarded to the week calendar only when it is new. The week
                // listener then sees oldDate already equal to it and does not send it back.
                if (!dates.equals(oldDate)) {
                    oldDate = dates;
                    mWeekCalendar.setDate(dates);
                }
            }
        });
        mWeekCalendar.setOnWeekCalendarChangedListener(new OnWeekCalendarChangedListener() {
            @Override
            public void onWeekCalendarChanged(LocalDate date) {
                // Mirrors the month listener: it updates the header text, the Today button, the
                // list and the dots, then forwards the date to the month calendar.
                String dates = date.toString();
                mSelectDate = dates;
                String s = DateUtlis.getTimeToString3(dates);
                String strTime6 = DateUtlis.getStrTime6(s);
                mTvDate.setText(strTime6);
                String currentTime1 = DateUtlis.getCurrentTime1();
                if (!dates.equals(currentTime1)) {
                    mTvToday.setVisibility(View.VISIBLE);
                } else {
                    mTvToday.setVisibility(View.GONE);
                }
                if (!isRefresh)
                    changeDate(dates);
                setCalander(dates);
                if (!oldDate.equals(dates)) {
                    oldDate = dates;
                    mMonthCalendar.setDate(dates);
                }
            }
        });

        // Acts only when the scroll state changes, not on every scrolled pixel, and moves the
        // calendar to the day at the top of the list.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) manager;
                    // findFirstVisibleItemPosition gives -1 when nothing is shown. The empty-state
                    // header is removed whenever data exists, so a position inside mDataBeans'
                    // bounds maps straight to a loaded day.
                    int i = linearManager.findFirstVisibleItemPosition();
                    if (mDataBeans.size() > i && i >= 0) {
                        // Set before setShow calls setDate, so the calendar listeners skip
                        // changeDate; setShow clears it again afterwards.
                        isRefresh = true;
                        ScheduleBean.DataBean dataBean = mDataBeans.get(i);
                        setShow(dataBean);
                    }
                }
            }
        });
        mFloatMenu = new FloatMenu(getActivity());
        showNewHand();
        // The receiver is registered on the host activity each time the view is built and
        // unregistered in onDestroyView, so there is one registration per view.
        mUpScheduleReceiver = new UpScheduleReceiver();
        IntentFilter intentFilter = new IntentFilter(SCHEDULE_UP);
        getActivity().registerReceiver(mUpScheduleReceiver, intentFilter);
    }

    /**
     * Shows the three guide images only while the stored "new_hand_schedule" flag is false, then
     * sets the flag so later views skip them.
     */
    private void showNewHand() {
        boolean n = (boolean) SP.getN(mContext, "new_hand_schedule", false);
        if (!n) {
            int layoutId = R.mipmap.new_hand_schedule_1;
            DialogUtils.newHandDialog(mContext, layoutId);
            DialogUtils.newHandDialog(mContext, R.mipmap.new_hand_schedule_2);
            DialogUtils.newHandDialog(mContext, R.mipmap.new_hand_schedule_0);
            SP.putN(mContext, "new_hand_schedule", true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mUpScheduleReceiver);
    }

    private class UpScheduleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Empties the list at once. It then moves both calendars to the broadcast day, or to
            // today when there is none, and requests the dots for refreshDate's month.
            mDataBeans.clear();
            mWrapRecyclerAdapter.notifyDataSetChanged();
            String select_date = null;
            if (intent != null) {
                select_date = intent.getStringExtra("select_date");
            }
            // select_date becomes refreshDate directly and is passed to getStrTime2 below, so it
            // must have the same numeric time form. getStrTime5 turns it into the text the
            // calendars accept.
            if (!TextUtils.isEmpty(select_date)) {
                refreshDate = select_date;
                String strTime5 = DateUtlis.getStrTime5(select_date);
                mMonthCalendar.setDate(strTime5);
                mWeekCalendar.setDate(strTime5);
            } else {
                // Goes through the tv_today case, which moves both calendars to today.
                onButtonClick(mTvToday);
                refreshDate = System.currentTimeMillis() + "";
            }
            // Makes the next refresh send state "1", as on the first load.
            isFrist = true;
            String date = DateUtlis.getStrTime2(refreshDate);
            String[] split = date.split("/");
            getCalander(split[0], split[1]);

        }
    }

    /**
     * Only the visible calendar is set here; the calendar listeners forward each new date to the
     * other calendar.
     */
    private void setShow(ScheduleBean.DataBean dataBean) {
        if (mWeekCalendar.getVisibility() == View.VISIBLE) {
            mWeekCalendar.setDate(dataBean.getDay());
        }
        if (mMonthCalendar.getVisibility() == View.VISIBLE) {
            mMonthCalendar.setDate(dataBean.getDay());
        }
        isRefresh = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, the list is emptied and a refresh in first-load
        // style (state "1") starts from the current refreshDate.
        if (!hidden) {
            mDataBeans.clear();
            mWrapRecyclerAdapter.notifyDataSetChanged();
            isFrist = true;
            xRefreshView.startRefresh();
        }
    }

    @OnClick({R.id.iv_plan, R.id.iv_plan_add, R.id.tv_today})
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.iv_plan:
                monthOrWeek();
                break;
            case R.id.iv_plan_add:
                Bundle bundle = new Bundle();
                // The event editor opens on the selected day; without one no "select_date" is
                // passed and it uses its own default.
                if (!TextUtils.isEmpty(mSelectDate)) {
                    bundle.putString("select_date", DateUtlis.getTimeToString3(mSelectDate));
                }
                EventDetailsActivity.startAction(mContext, bundle);
                break;
            case R.id.tv_today:
                mMonthCalendar.toToday();
                mWeekCalendar.toToday();
                break;
        }
    }

    private void monthOrWeek() {
        if (mMonthCalendar.getVisibility() == View.VISIBLE) {
            mMonthCalendar.setVisibility(View.GONE);
            mWeekCalendar.setVisibility(View.VISIBLE);
        } else if (mWeekCalendar.getVisibility() == View.VISIBLE) {
            mMonthCalendar.setVisibility(View.VISIBLE);
            mWeekCalendar.setVisibility(View.GONE);
            // The first time month view is shown, its dots and the oldDate selection are reapplied
            // once. This is posted, so it runs on a later turn of the UI thread, after the
            // visibility change.
            if (isOne) {
                mMonthCalendar.post(new Runnable() {
                    @Override
                    public void run() {
                        mMonthCalendar.setPointList(mHaveBean);
                        mMonthCalendar.setDate(oldDate);
                        isOne = false;
                    }
                });
            }
        }
    }

    /**
     * Example: moving from the last day of a month to the first day of the next changes the month,
     * so dots for the new month are requested and lastYear and lastMonth are updated. A move
     * within one month sends nothing. Both changeDate and the listeners call this, and the second
     * call for the same date does nothing.
     */
    private void setCalander(String dates) {
        String[] split = dates.split("-");
        int year = Integer.parseInt(split[0]);
        int month = Integer.parseInt(split[1]);
        if (lastYear != year || lastMonth != month) {
            getCalander(year + "", month + "");
            lastMonth = month;
            lastYear = year;
        }
    }

    /**
     * Resets paging to the chosen day: both edges become that day's numeric time, the list is
     * cleared, and a refresh starts. Because isFrist is set, that refresh sends state "1".
     */
    private void changeDate(String dates) {
        setCalander(dates);

        mDataBeans.clear();
        mWrapRecyclerAdapter.notifyDataSetChanged();
        String time = DateUtlis.getTimeToString3(dates);
        refreshDate = time;
        LoadMoreDate = time;
        isFrist = true;
        xRefreshView.startRefresh();
    }

    /**
     * Sends uid, date, state and a fixed empty-array scene to /task/listschedule. type is used
     * only in the callbacks, where "0" puts the results before the loaded days and "1" after them.
     * On error, noDate still stops the indicators.
     */
    private void getList(String date, String state, final String type) {
        String scene = "[]";
        HttpUtils.with(mContext).url(MyApplication.IP + "/task/listschedule").addParam("uid", StringUtils.getUid(mContext)).addParam("date", date).addParam("state", state).addParam("scene", scene).execute(new ICallback() {
            @Override
            public void Error(Exception e) throws Exception {
                noDate(type);
            }

            @Override
            public void Success(String result) throws Exception {
                parse(result, type);
            }
        });

    }

    private void parse(String result, String type) {
        Gson gson = new Gson();
        ScheduleBean scheduleBean = gson.fromJson(result, ScheduleBean.class);
        List<ScheduleBean.DataBean> data = scheduleBean.getData();
        // Any non-empty page removes the empty-state header.
        if (data != null && data.size() > 0) {
            mWrapRecyclerAdapter.clearHeader();
            // Both lists are copied first because mDataBeans is cleared before it is refilled.
            // Example: with [C, D] loaded and [A, B] received, type "0" gives [A, B, C, D] and
            // type "1" gives [C, D, A, B].
            if (type.equals("0")) {
                List<ScheduleBean.DataBean> newDate = new ArrayList<>();
                newDate.addAll(data);
                List<ScheduleBean.DataBean> oldDate = new ArrayList<>();
                oldDate.addAll(mDataBeans);
                mDataBeans.clear();
                mDataBeans.addAll(newDate);
                mDataBeans.addAll(oldDate);
            } else {
                mDataBeans.addAll(data);
            }

            // Both paging edges are recomputed from the whole list. refreshDate becomes the first
            // day's time, and LoadMoreDate becomes the last day's time plus CodeConfig.ONE_DAY, so
            // the next load-more starts at the day after the last one shown.
            ScheduleBean.DataBean dataBean = mDataBeans.get(0);
            String day = dataBean.getDay();
            String time = DateUtlis.getTimeToString3(day);
            long l = Long.parseLong(time);
            refreshDate = String.valueOf(l);
            ScheduleBean.DataBean dataBean1 = mDataBeans.get(mDataBeans.size() - 1);
            String day1 = dataBean1.getDay();
            String time1 = DateUtlis.getTimeToString3(day1);
            long l1 = Long.parseLong(time1);
            LoadMoreDate = String.valueOf(l1 + CodeConfig.ONE_DAY);
        } else {
            noDate(type);
        }
        try {
            // Both indicators are stopped, whichever kind of request just finished.
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
        } catch (Exception e) {
        }
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Called on failed or empty responses. The empty-state header appears only when nothing is
     * loaded, so an empty load-more keeps the existing days on screen.
     */
    private void noDate(String type) {
        mWrapRecyclerAdapter.clearHeader();
        if (mDataBeans.size() <= 0) {
            mWrapRecyclerAdapter.addHeader(mNoMsg);
        }
        try {
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
        } catch (Exception e) {
        }
        mWrapRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Requests, by GET, the days of the given year and month that have schedules. On error nothing
     * changes and the current dots stay.
     */
    private void getCalander(String year, String month) {
        HttpUtils.with(mContext).get().url(MyApplication.IP + "/task/calander").addParam("year", year).addParam("month", month).addParam("uid", StringUtils.getUid(mContext)).execute(new ICallback() {
            @Override
            public void Error(Exception e) throws Exception {

            }

            @Override
            public void Success(String result) throws Exception {
                parseCalendar(result);
            }
        });

    }


    private void parseCalendar(String result) {
        Gson gson = new Gson();
        ScheduleHaveBean scheduleHaveBean = gson.fromJson(result, ScheduleHaveBean.class);
        List<String> data = scheduleHaveBean.getData();
        // A missing response keeps the previous dots; an empty one clears them.
        if (data != null) {
            // mHaveBean is refilled in place. Each server date goes through getStrTime5 before the
            // list is handed to both calendars, and each calendar receives an empty list before
            // the refilled one.
            mHaveBean.clear();
            for (String datum : data) {
                String strTime5 = DateUtlis.getStrTime5(datum);
                mHaveBean.add(strTime5);
            }
            mMonthCalendar.setPointList(new ArrayList<String>());
            mWeekCalendar.setPointList(new ArrayList<String>());
            mMonthCalendar.setPointList(mHaveBean);
            mWeekCalendar.setPointList(mHaveBean);
        }
    }

    /**
     * Outer list adapter, one row per loaded day.
     */
    private class ScheduleAdapter extends CommonRecyclerAdapter<ScheduleBean.DataBean> {

        public ScheduleAdapter(Context context, List<ScheduleBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void convert(final MyRecyclerViewHolder holder, final ScheduleBean.DataBean item, int position) {
            // Every bind gives the row's nested RecyclerView a new layout manager and a new
            // adapter over that day's tasks, so a recycled row never keeps another day's tasks.
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv_sc);
            TextView time = (TextView) holder.getView(R.id.tv_time);
            time.setText(item.getDay() + " " + item.getWeek());
            List<ScheduleBean.DataBean.TaskBeanX> task = item.getTask();
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            ScheduleItemAdapter adapter = new ScheduleItemAdapter(mContext, task, R.layout.plan_new_schedule_item1);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Inner adapter, one row per task of a day. Each row shows the title, a line of related names
     * joined by commas, and either the times or a day-part label.
     */
    private class ScheduleItemAdapter extends CommonRecyclerAdapter<ScheduleBean.DataBean.TaskBeanX> {

        public ScheduleItemAdapter(Context context, List<ScheduleBean.DataBean.TaskBeanX> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(final MyRecyclerViewHolder holder, final ScheduleBean.DataBean.TaskBeanX item, int position) {
            View line = holder.getView(R.id.dotted_line);
            TextView startTime = (TextView) holder.getView(R.id.tv_start_time);
            TextView endTime = (TextView) holder.getView(R.id.tv_end_time);
            TextView title = (TextView) holder.getView(R.id.tv_sc_title);
            TextView msg = (TextView) holder.getView(R.id.tv_sc_msg);
            TextView allTime = (TextView) holder.getView(R.id.tv_all_time);
            CircleDotIndicator dotIndicator = (CircleDotIndicator) holder.getView(R.id.dot_indicator);
            // The dotted connector is hidden on a day's first task, so it only links a task to the
            // one above it.
            if (position == 0) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            ScheduleBean.DataBean.TaskBeanX.TaskBean task = item.getTask();
            title.setText(task.getTname());
            String msgText = getMsg(item);
            if (TextUtils.isEmpty(msgText)) {
                msg.setVisibility(View.GONE);
            } else {
                msg.setVisibility(View.VISIBLE);
                msg.setText(msgText);
            }
            // A non-empty status is treated as completed; completeSchedule sets it to "1".
            // Completed rows show only the start time.
            String status = task.getStatus();
            if (!TextUtils.isEmpty(status)) {
                startTime.setVisibility(View.VISIBLE);
                endTime.setVisibility(View.GONE);
                allTime.setVisibility(View.GONE);
                //开始时间
                startTime.setText(DateUtlis.getStrTime7(task.getTbegin()));
                //已完成：划掉标题并置灰
                title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                title.setTextColor(getResources().getColor(R.color.dark_gray));
                dotIndicator.setDrawable(new ColorDrawable(getResources().getColor(R.color.s_dot_gray)));
            } else {
                // Paint.setFlags replaces every flag on the paint, so passing 0 here removes a
                // strike-through left on a reused row by a completed task.
                title.getPaint().setFlags(0);
                title.setTextColor(getResources().getColor(R.color.dark_black));
                dotIndicator.setDrawable(new ColorDrawable(getResources().getColor(R.color.s_dot)));
                //未完成，根据时间类型来显示
                int timequantumbegin = task.getTimequantumbegin();
                // Value 0 shows the begin and end times, and values 1 to 4 show a fixed label in
                // allTime. Any other value matches no case and leaves the three time views as they
                // were.
                switch (timequantumbegin) {
                    case 0://时间
                        startTime.setVisibility(View.VISIBLE);
                        endTime.setVisibility(View.VISIBLE);
                        allTime.setVisibility(View.GONE);
                        String tbegin = task.getTbegin();
                        String tend = task.getTend();
                        // An empty begin or end leaves that view's earlier text in place.
                        if (!TextUtils.isEmpty(tbegin)) {
                            tbegin = DateUtlis.getStrTime7(tbegin);
                            startTime.setText(tbegin);
                        }
                        if (!TextUtils.isEmpty(tend)) {
                            tend = DateUtlis.getStrTime7(tend);
                            endTime.setText(tend);
                        }
                        break;
                    case 1://全天
                        startTime.setVisibility(View.GONE);
                        endTime.setVisibility(View.GONE);
                        allTime.setVisibility(View.VISIBLE);
                        allTime.setText("全天");
                        break;
                    case 2://上午
                        startTime.setVisibility(View.GONE);
                        endTime.setVisibility(View.GONE);
                        allTime.setVisibility(View.VISIBLE);
                        allTime.setText("上午");
                        break;
                    case 3://下午
                        startTime.setVisibility(View.GONE);
                        endTime.setVisibility(View.GONE);
                        allTime.setVisibility(View.VISIBLE);
                        allTime.setText("下午");
                        break;
                    case 4://晚上
                        startTime.setVisibility(View.GONE);
                        endTime.setVisibility(View.GONE);
                        allTime.setVisibility(View.VISIBLE);
                        allTime.setText("晚上");
                        break;
                }
            }
            // Tapping opens the details screen for this existing task and passes the whole
            // TaskBeanX as a Serializable.
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isNew", false);
                    bundle.putSerializable("TaskBean", item);
                    ScheduleDetailsActivity.startAction(mContext, bundle);
                }
            });
            // Returning true consumes the long-press, so no tap follows it. The shared menu is
            // then shown and its listener bound to this item.
            holder.setOnLongClick(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    setMenuMsg();
                    menuOnClick(item);
                    return true;
                }
            });
        }

        /**
         * Joins the scene, then every opportunity name, then every customer name, each followed by
         * a comma, and drops the final comma. Example: scene "S", opportunities "O1" and "O2", and
         * no customers give "S,O1,O2". With none of them the result is empty and the message view
         * is hidden.
         */
        private String getMsg(ScheduleBean.DataBean.TaskBeanX item) {
            ScheduleBean.DataBean.TaskBeanX.TaskBean task = item.getTask();
            List<ScheduleBean.DataBean.TaskBeanX.OpposBean> oppos = item.getOppos();
            List<ScheduleBean.DataBean.TaskBeanX.CustsBean> custs = item.getCusts();
            StringBuffer buffer = new StringBuffer();
            String scene = task.getScene();
            if (!TextUtils.isEmpty(scene)) {
                buffer.append(scene).append(",");
            }
            if (oppos != null && oppos.size() > 0) {
                for (ScheduleBean.DataBean.TaskBeanX.OpposBean oppo : oppos) {
                    String oname = oppo.getOname();
                    buffer.append(oname).append(",");
                }
            }
            if (custs != null && custs.size() > 0) {
                for (ScheduleBean.DataBean.TaskBeanX.CustsBean cust : custs) {
                    String cname = cust.getCname();
                    buffer.append(cname).append(",");
                }
            }
            String s = buffer.toString();
            if (s.length() > 0) {
                s = s.substring(0, s.length() - 1);
            }
            return s;
        }

        private void setMenuMsg() {
            // The menu is 100 dp wide, converted to pixels. It is anchored at MainActivity's
            // basePoint, so the host activity must be a MainActivity for the cast to hold.
            mFloatMenu.items(StringUtils.dip2px(mContext, 100), new String[]{"删除", "完成"});
            assert getActivity() != null;
            mFloatMenu.show(((MainActivity) getActivity()).basePoint);
        }

        /**
         * The shared menu's listener is replaced on each long-press, so a menu choice acts on the
         * task pressed last. Position 0 asks to confirm a delete and position 1 marks the task
         * complete.
         */
        private void menuOnClick(final ScheduleBean.DataBean.TaskBeanX item) {
            mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    switch (position) {
                        case 0://删除
                            showDeleteDialog(item);
                            break;
                        case 1://完成
                            completeSchedule(item);
                            break;
                    }
                }
            });
        }
    }

    private void completeSchedule(final ScheduleBean.DataBean.TaskBeanX item) {
        // Only tasks without a status are sent; tasks that already have a status are left alone.
        if (TextUtils.isEmpty(item.getTask().getStatus())) {
            final int tid = item.getTask().getTid();
            HttpUtils.with(mContext).url(MyApplication.IP + "/task/changestatus").addParam("tid", tid + "").addParam("status", "1").execute(new ICallback() {
                @Override
                public void Error(Exception e) throws Exception {
                    T.show(mContext, "完成失败，请重试");
                }

                @Override
                public void Success(String result) throws Exception {
                    T.show(mContext, "成功");
                    // On success, every loaded entry with the same tid, on any day, is set to
                    // status "1" locally instead of reloading the list.
                    for (ScheduleBean.DataBean dataBean : mDataBeans) {
                        List<ScheduleBean.DataBean.TaskBeanX> task = dataBean.getTask();
                        for (ScheduleBean.DataBean.TaskBeanX taskBeanX : task) {
                            int tid1 = taskBeanX.getTask().getTid();
                            if (tid == tid1) {
                                taskBeanX.getTask().setStatus("1");
                            }
                        }
                    }
                    mWrapRecyclerAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void showDeleteDialog(final ScheduleBean.DataBean.TaskBeanX item) {
        // deleteTask runs only after confirmation; cancel does nothing.
        DialogUtils.confirmDialog(mContext, "是否删除此日程?", new DialogUtils.ButtonOnClick() {
            @Override
            public void sure() {
                deleteTask(item);
            }

            @Override
            public void cancel() {
            }
        });
    }


    private void deleteTask(final ScheduleBean.DataBean.TaskBeanX item) {
        final int tid = item.getTask().getTid();
        HttpUtils.with(mContext).url(MyApplication.IP + "/task/delete").addParam("tid", tid + "").execute(new ICallback() {
            @Override
            public void Error(Exception e) throws Exception {
                T.show(mContext, "删除失败，请重试");
            }

            @Override
            public void Success(String result) throws Exception {
                T.show(mContext, "删除成功");
                // The deleted tid is removed from the loaded days without a reload. Matching
                // entries are collected first and removed afterwards, so no list is changed while
                // it is being iterated. Days left with no tasks are then dropped.
                List<ScheduleBean.DataBean.TaskBeanX> dataBeans = new ArrayList<>();
                List<ScheduleBean.DataBean> dataBeanList = new ArrayList<>();
                for (ScheduleBean.DataBean dataBean : mDataBeans) {
                    List<ScheduleBean.DataBean.TaskBeanX> task = dataBean.getTask();
                    for (ScheduleBean.DataBean.TaskBeanX taskBeanX : task) {
                        int tid1 = taskBeanX.getTask().getTid();
                        if (tid == tid1) {
                            dataBeans.add(taskBeanX);
                        }
                    }
                }
                for (ScheduleBean.DataBean dataBean : mDataBeans) {
                    List<ScheduleBean.DataBean.TaskBeanX> task = dataBean.getTask();
                    task.removeAll(dataBeans);
                }
                for (ScheduleBean.DataBean dataBean : mDataBeans) {
                    List<ScheduleBean.DataBean.TaskBeanX> task = dataBean.getTask();
                    if (task == null || task.size() <= 0) {
                        dataBeanList.add(dataBean);
                    }
                }
                mDataBeans.removeAll(dataBeanList);
                // Paging edges are recomputed as in parse. If no day remains, they keep their
                // previous values.
                if (mDataBeans.size() > 0) {
                    ScheduleBean.DataBean dataBean = mDataBeans.get(0);
                    String day = dataBean.getDay();
                    String time = DateUtlis.getTimeToString3(day);
                    long l = Long.parseLong(time);
                    refreshDate = String.valueOf(l);
                    ScheduleBean.DataBean dataBean1 = mDataBeans.get(mDataBeans.size() - 1);
                    String day1 = dataBean1.getDay();
                    String time1 = DateUtlis.getTimeToString3(day1);
                    long l1 = Long.parseLong(time1);
                    LoadMoreDate = String.valueOf(l1 + CodeConfig.ONE_DAY);
                }
                mWrapRecyclerAdapter.notifyDataSetChanged();
                // Dots are requested again for the month last fetched, because the deleted task's
                // day may no longer have any schedule.
                getCalander(lastYear + "", lastMonth + "");
            }
        });
    }
}

/*
 * Keeps two Calendars, a start and an end, each with a day-part index, plus one pair of pickers
 * that edits whichever point mEditStart selects. getDateByIntent seeds both points. initDate
 * attaches picker listeners that write into the edited point and redraw. Every button goes through
 * onClick, which changes the type, the edited point or its day part and then redraws with setView.
 * setPickers moves the pickers when the edited point changes, and backDate checks the order of a
 * range, formats the result and closes.
 */
package com.landevo.Activity.Plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.landevo.APPDialogActivity;
import com.landevo.Bean.Plan.ScheduleBean;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.T;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.Calendar;

/**
 * 日程时间选择. Type "0" picks a start and an end ("起止时间"), type "1" only an end ("截止时间").
 * Each point is an exact time or a day part (全天/上午/下午/晚上). Started for request code 19; the
 * result carries "type" and "time": "start-end" for type "0", the end alone for type "1", each
 * point written as DateUtlis.getStrTime9 (exact time) or DateUtlis.getStrTime2 plus " " and the day
 * part, which is what EventDetailsActivity parses back. The pickers start at
 * EventDetailsActivity.SELECT_DATE (milliseconds); an existing task ("isNew" false, "TaskBean")
 * also gives the type, the end and the day parts.
 */
public class TimeSelectDialog extends APPDialogActivity {
    /**
     * Index 0 is an exact time and has no label; indexes 1 to 4 match the four period buttons in
     * onClick and the task's timequantum values.
     */
    private static final String[] PERIODS = {"", "全天", "上午", "下午", "晚上"};

    @BindView(R.id.tv_time_select_range)
    TextView mTvRange;
    @BindView(R.id.tv_time_select_deadline)
    TextView mTvDeadline;
    @BindView(R.id.ll_time_select_start)
    View mLlStart;
    @BindView(R.id.tv_time_select_start)
    TextView mTvStart;
    @BindView(R.id.ll_time_select_end)
    View mLlEnd;
    @BindView(R.id.tv_time_select_end_label)
    TextView mTvEndLabel;
    @BindView(R.id.tv_time_select_end)
    TextView mTvEnd;
    @BindView(R.id.tv_period_time)
    TextView mTvPeriodTime;
    @BindView(R.id.tv_period_all_day)
    TextView mTvPeriodAllDay;
    @BindView(R.id.tv_period_morning)
    TextView mTvPeriodMorning;
    @BindView(R.id.tv_period_afternoon)
    TextView mTvPeriodAfternoon;
    @BindView(R.id.tv_period_night)
    TextView mTvPeriodNight;
    @BindView(R.id.dp_time_select_date)
    DatePicker mDatePicker;
    @BindView(R.id.tp_time_select_time)
    TimePicker mTimePicker;

    /**
     * "0" for a start-end range, "1" for an end only; these are the only two values ever set.
     */
    private String mType = "0";
    private Calendar mStart = Calendar.getInstance();
    private Calendar mEnd = Calendar.getInstance();
    private int mStartPeriod = 0;
    private int mEndPeriod = 0;
    /**
     * Which point the pickers edit: the start, or the end.
     */
    private boolean mEditStart = true;
    /**
     * Set while the pickers are moved by code, so their listeners don't write back.
     */
    private boolean mUpdating = false;

    public TimeSelectDialog() {
        super(Gravity.BOTTOM);
    }

    public static void startAction(Activity context, Bundle bundle) {
        startForResult(context, TimeSelectDialog.class, bundle, 19);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_time_select;
    }

    @Override
    protected void initView() {
        mTimePicker.setIs24HourView(true);
    }

    @Override
    protected void initDate() {
        getDateByIntent();
        mDatePicker.init(mStart.get(Calendar.YEAR), mStart.get(Calendar.MONTH), mStart.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (!mUpdating) {
                            // The date changes only the edited point; in deadline mode that is the
                            // end, and the start keeps its value.
                            getEditCalendar().set(year, monthOfYear, dayOfMonth);
                            setView();
                        }
                    }
                });
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                if (!mUpdating) {
                    getEditCalendar().set(Calendar.HOUR_OF_DAY, hourOfDay);
                    getEditCalendar().set(Calendar.MINUTE, minute);
                    setView();
                }
            }
        });
        // A deadline has no visible start, so only a range begins by editing the start.
        mEditStart = mType.equals("0");
        setPickers();
        setView();
    }

    private void getDateByIntent() {
        Calendar base = Calendar.getInstance();
        // Zeroing seconds and milliseconds puts the default points on whole minutes; a SELECT_DATE
        // value replaces the whole base, seconds included.
        base.set(Calendar.SECOND, 0);
        base.set(Calendar.MILLISECOND, 0);
        Bundle bundle = getIntent().getBundleExtra("date");
        if (bundle == null) {
            bundle = new Bundle();
        }
        Long select = parseMillis(bundle.getString(EventDetailsActivity.SELECT_DATE));
        if (select != null) {
            base.setTimeInMillis(select);
        }
        mStart.setTimeInMillis(base.getTimeInMillis());
        mEnd.setTimeInMillis(base.getTimeInMillis());
        // The end defaults to one hour after the start, so a base of 09:30 gives 09:30 to 10:30,
        // and 23:30 rolls the end into the next day.
        mEnd.add(Calendar.HOUR_OF_DAY, 1);

        boolean isNew = bundle.getBoolean("isNew", true);
        ScheduleBean.DataBean.TaskBeanX taskBean = (ScheduleBean.DataBean.TaskBeanX) bundle.getSerializable("TaskBean");
        // Only an existing task supplies values: the type, both day parts and the end; the start
        // always comes from SELECT_DATE or now.
        if (!isNew && taskBean != null && taskBean.getTask() != null) {
            ScheduleBean.DataBean.TaskBeanX.TaskBean task = taskBean.getTask();
            // Process "2" opens in deadline mode; any other value keeps the range.
            if ("2".equals(task.getProcess())) {
                mType = "1";
            }
            mStartPeriod = checkPeriod(task.getTimequantumbegin());
            mEndPeriod = checkPeriod(task.getTimequantumend());
            Long end = parseMillis(task.getTend());
            if (end != null) {
                mEnd.setTimeInMillis(end);
            }
        }
    }

    private int checkPeriod(int period) {
        // Values outside 0 to 4, such as 5 or -1, fall back to 0, so PERIODS[period] in
        // getTimeText stays in bounds.
        return period >= 0 && period < PERIODS.length ? period : 0;
    }

    private Long parseMillis(String millis) {
        // null for null, empty or non-numeric text, which callers treat as keeping the default.
        if (TextUtils.isEmpty(millis)) {
            return null;
        }
        try {
            return Long.parseLong(millis);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Calendar getEditCalendar() {
        return mEditStart ? mStart : mEnd;
    }

    private int getEditPeriod() {
        return mEditStart ? mStartPeriod : mEndPeriod;
    }

    private void setEditPeriod(int period) {
        if (mEditStart) {
            mStartPeriod = period;
        } else {
            mEndPeriod = period;
        }
    }

    /**
     * Moves the pickers to the point being edited.
     */
    private void setPickers() {
        Calendar calendar = getEditCalendar();
        // updateDate and setCurrentHour fire the picker listeners; with mUpdating set they skip
        // writing, so the point is not stored half-updated or redrawn midway.
        mUpdating = true;
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        mUpdating = false;
    }

    private void setView() {
        boolean range = mType.equals("0");
        mTvRange.setSelected(range);
        mTvDeadline.setSelected(!range);
        mTvRange.setTextColor(range ? 0xFF2F80ED : 0xFF666666);
        mTvDeadline.setTextColor(range ? 0xFF666666 : 0xFF2F80ED);
        mLlStart.setVisibility(range ? View.VISIBLE : View.GONE);
        // In deadline mode the start row is hidden and the end row is labelled 截止.
        mTvEndLabel.setText(range ? "结束" : "截止");
        mTvStart.setText(getTimeText(mStart, mStartPeriod));
        mTvEnd.setText(getTimeText(mEnd, mEndPeriod));
        mLlStart.setBackgroundColor(mEditStart ? 0xFFEAF2FD : 0xFFFFFFFF);
        mLlEnd.setBackgroundColor(mEditStart ? 0xFFFFFFFF : 0xFFEAF2FD);

        int period = getEditPeriod();
        // The array order must match PERIODS, since i is compared with the stored day-part index.
        TextView[] periods = {mTvPeriodTime, mTvPeriodAllDay, mTvPeriodMorning, mTvPeriodAfternoon, mTvPeriodNight};
        for (int i = 0; i < periods.length; i++) {
            periods[i].setSelected(i == period);
            periods[i].setTextColor(i == period ? 0xFFFFFFFF : 0xFF666666);
            periods[i].setBackgroundColor(i == period ? 0xFF2F80ED : 0xFFF2F2F2);
        }
        // A day part needs only the date, so the time picker shows only while the edited point is
        // an exact time.
        mTimePicker.setVisibility(period == 0 ? View.VISIBLE : View.GONE);
    }

    private String getTimeText(Calendar calendar, int period) {
        if (period == 0) {
            return DateUtlis.getStrTime9(String.valueOf(calendar.getTimeInMillis()));
        }
        // For a day part the date is formatted from midnight of that day, followed by " " and the
        // label; period 2 gives the date then " 上午".
        return DateUtlis.getStrTime2(String.valueOf(getDayStart(calendar))) + " " + PERIODS[period];
    }

    private long getDayStart(Calendar calendar) {
        // Works on a clone so the stored point keeps its time of day.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /**
     * A day part counts from the start of its day.
     */
    private long getCompareTime(Calendar calendar, int period) {
        // A start of 上午 and an exact 10:00 end on the same day compare midnight with 10:00 and
        // pass; an exact 15:00 start with a 全天 end on the same day compares 15:00 with midnight
        // and is rejected.
        return period == 0 ? calendar.getTimeInMillis() : getDayStart(calendar);
    }

    @OnClick({R.id.tv_time_select_cancel, R.id.tv_time_select_sure, R.id.tv_time_select_range,
            R.id.tv_time_select_deadline, R.id.ll_time_select_start, R.id.ll_time_select_end,
            R.id.tv_period_time, R.id.tv_period_all_day, R.id.tv_period_morning,
            R.id.tv_period_afternoon, R.id.tv_period_night})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_time_select_cancel:
                AppManager.getInstance().finishTopActivity();
                return;
            // Cancel and confirm return before setView, as the screen closes.
            case R.id.tv_time_select_sure:
                backDate();
                return;
            case R.id.tv_time_select_range:
                // Switching back to a range keeps the edited point, so after deadline mode the end
                // stays selected.
                mType = "0";
                break;
            case R.id.tv_time_select_deadline:
                mType = "1";
                // The start is hidden in deadline mode, so editing moves to the end and the
                // pickers jump to it.
                mEditStart = false;
                setPickers();
                break;
            case R.id.ll_time_select_start:
                mEditStart = true;
                setPickers();
                break;
            case R.id.ll_time_select_end:
                mEditStart = false;
                setPickers();
                break;
            case R.id.tv_period_time:
                // Period buttons change only the edited point's day part; the pickers keep their
                // position.
                setEditPeriod(0);
                break;
            case R.id.tv_period_all_day:
                setEditPeriod(1);
                break;
            case R.id.tv_period_morning:
                setEditPeriod(2);
                break;
            case R.id.tv_period_afternoon:
                setEditPeriod(3);
                break;
            case R.id.tv_period_night:
                setEditPeriod(4);
                break;
        }
        setView();
    }

    private void backDate() {
        String time;
        if (mType.equals("0")) {
            // Only a range is checked, and equal times pass because the test is strict.
            if (getCompareTime(mEnd, mEndPeriod) < getCompareTime(mStart, mStartPeriod)) {
                T.show(mContext, "结束时间不能早于开始时间");
                return;
            }
            time = getTimeText(mStart, mStartPeriod) + "-" + getTimeText(mEnd, mEndPeriod);
        } else {
            time = getTimeText(mEnd, mEndPeriod);
        }
        Intent intent = new Intent();
        intent.putExtra("type", mType);
        intent.putExtra("time", time);
        setResult(RESULT_OK, intent);
        AppManager.getInstance().finishTopActivity();
    }
}

/*
 * Bottom dialog with a date picker and a 24-hour time picker. initDate positions both pickers
 * once. 确定 builds a Calendar from their values, formats it, sets RESULT_OK and closes. 取消 closes
 * without setting a result.
 */
package com.landevo.Activity.Plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.landevo.APPDialogActivity;
import com.landevo.R;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期和时间（日程时间、截止时间或自定义提醒）. Started for request code 29; the choice
 * returns as "time" in "yyyy/MM/dd HH:mm". With "haveDefault" the pickers start at the
 * EventDetailsActivity.SELECT_DATE time (milliseconds), otherwise at the current time.
 */
public class RemindDialog extends APPDialogActivity {
    @BindView(R.id.dp_remind_date)
    DatePicker mDatePicker;
    @BindView(R.id.tp_remind_time)
    TimePicker mTimePicker;

    public RemindDialog() {
        super(Gravity.BOTTOM);
    }

    public static void startAction(Activity context, Bundle bundle) {
        startForResult(context, RemindDialog.class, bundle, 29);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_remind;
    }

    @Override
    protected void initView() {
        mTimePicker.setIs24HourView(true);
    }

    @Override
    protected void initDate() {
        Calendar calendar = Calendar.getInstance();
        // A missing bundle, a missing or empty value, or non-numeric text all leave the pickers at
        // the current time; a parse error is only printed.
        Bundle bundle = getIntent().getBundleExtra("date");
        if (bundle != null && bundle.getBoolean("haveDefault", false)) {
            String select = bundle.getString(EventDetailsActivity.SELECT_DATE);
            if (!TextUtils.isEmpty(select)) {
                try {
                    calendar.setTimeInMillis(Long.parseLong(select));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // Calendar and DatePicker both count months from 0, so MONTH passes straight through.
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    @OnClick({R.id.tv_remind_cancel, R.id.tv_remind_sure})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_remind_cancel:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.tv_remind_sure:
                Calendar calendar = Calendar.getInstance();
                // Seconds and milliseconds keep the current time's values, which the minute-level
                // format drops; picker month 2, day 5 at 14:05 gives "yyyy/03/05 14:05".
                calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                        mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
                Intent intent = new Intent();
                // Locale.CHINA keeps the digits and separators of the output independent of the
                // device locale.
                intent.putExtra("time", new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA).format(calendar.getTime()));
                setResult(RESULT_OK, intent);
                AppManager.getInstance().finishTopActivity();
                break;
        }
    }
}

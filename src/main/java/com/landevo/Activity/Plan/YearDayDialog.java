/*
 * Bottom dialog with a single date picker and no set-up of its own, so the picker starts at its
 * default, today's date. 确定 returns the chosen day with RESULT_OK, and 取消 closes without a result.
 */
package com.landevo.Activity.Plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.landevo.APPDialogActivity;
import com.landevo.R;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期（全天/上午/下午/晚上 的日程只选日期）. Started for request code 19; the picked day
 * returns as "time" in "yyyy/MM/dd".
 */
public class YearDayDialog extends APPDialogActivity {
    @BindView(R.id.dp_year_day)
    DatePicker mDatePicker;

    public YearDayDialog() {
        super(Gravity.BOTTOM);
    }

    public static void startAction(Activity context, Bundle bundle) {
        startForResult(context, YearDayDialog.class, bundle, 19);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_year_day;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initDate() {
    }

    @OnClick({R.id.tv_year_day_cancel, R.id.tv_year_day_sure})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_year_day_cancel:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.tv_year_day_sure:
                Calendar calendar = Calendar.getInstance();
                // Only the date fields are set, so the current time of day remains but the
                // date-only format drops it; both counts of months start at 0, so month 11 day 3
                // prints as "yyyy/12/03".
                calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                Intent intent = new Intent();
                intent.putExtra("time", new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(calendar.getTime()));
                setResult(RESULT_OK, intent);
                AppManager.getInstance().finishTopActivity();
                break;
        }
    }
}

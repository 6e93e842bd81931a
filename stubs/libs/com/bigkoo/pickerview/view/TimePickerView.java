// Small stand-in for Android-PickerView (com.bigkoo.pickerview), written from the app's calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Date picker with year / month / day NumberPicker wheels (per setType), kept inside the range
 * of setRangDate.
 */
public class TimePickerView extends BasePickerView {
    private static final String[] LABELS = {"年", "月", "日"};
    private OnTimeSelectListener mListener;
    private Calendar mDate;
    private Calendar mStart;
    private Calendar mEnd;
    private boolean mCenterLabel;
    private NumberPicker[] mWheels = new NumberPicker[3];

    public TimePickerView(Context context, int layoutRes, CustomListener customListener, OnTimeSelectListener listener,
                          Calendar date, Calendar start, Calendar end, boolean[] type, boolean centerLabel) {
        super(context, layoutRes, "timepicker", customListener);
        mListener = listener;
        mCenterLabel = centerLabel;
        mStart = start != null ? (Calendar) start.clone() : null;
        mEnd = end != null ? (Calendar) end.clone() : null;
        if (mStart == null) {
            mStart = Calendar.getInstance();
            mStart.set(1900, 0, 1);
        }
        if (mEnd == null) {
            mEnd = Calendar.getInstance();
            mEnd.set(2100, 11, 31);
        }
        mDate = date != null ? (Calendar) date.clone() : Calendar.getInstance();
        if (mDate.before(mStart)) {
            mDate.setTimeInMillis(mStart.getTimeInMillis());
        }
        if (mDate.after(mEnd)) {
            mDate.setTimeInMillis(mEnd.getTimeInMillis());
        }
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readWheels();
                updateWheels();
            }
        };
        for (int i = 0; i < 3; i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheel.setOnValueChangedListener(changeListener);
            mWheels[i] = wheel;
            if (type == null || (i < type.length && type[i])) {
                if (mCenterLabel) {
                    LinearLayout cell = new LinearLayout(context);
                    cell.setGravity(Gravity.CENTER);
                    cell.addView(wheel);
                    TextView label = new TextView(context);
                    label.setText(LABELS[i]);
                    cell.addView(label);
                    addWheel(cell);
                } else {
                    addWheel(wheel);
                }
            }
        }
        updateWheels();
    }

    private void readWheels() {
        int year = mWheels[0].getValue();
        int month = mWheels[1].getValue() - 1;
        int day = mWheels[2].getValue();
        mDate.set(Calendar.DAY_OF_MONTH, 1);
        mDate.set(Calendar.YEAR, year);
        mDate.set(Calendar.MONTH, month);
        mDate.set(Calendar.DAY_OF_MONTH, Math.min(day, mDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (mDate.before(mStart)) {
            mDate.setTimeInMillis(mStart.getTimeInMillis());
        }
        if (mDate.after(mEnd)) {
            mDate.setTimeInMillis(mEnd.getTimeInMillis());
        }
    }

    /**
     * Sets each wheel's bounds from the range and the current year / month, then its value.
     */
    private void updateWheels() {
        int year = mDate.get(Calendar.YEAR);
        int month = mDate.get(Calendar.MONTH) + 1;
        int startYear = mStart.get(Calendar.YEAR);
        int endYear = mEnd.get(Calendar.YEAR);
        boolean atStartYear = year == startYear;
        boolean atEndYear = year == endYear;
        int minMonth = atStartYear ? mStart.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = atEndYear ? mEnd.get(Calendar.MONTH) + 1 : 12;
        int minDay = atStartYear && month == minMonth ? mStart.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = atEndYear && month == maxMonth ? mEnd.get(Calendar.DAY_OF_MONTH)
                : mDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(mWheels[0], startYear, endYear, year, LABELS[0]);
        setRange(mWheels[1], minMonth, maxMonth, month, LABELS[1]);
        setRange(mWheels[2], minDay, maxDay, mDate.get(Calendar.DAY_OF_MONTH), LABELS[2]);
    }

    private void setRange(NumberPicker wheel, int min, int max, int value, String label) {
        String[] values = new String[max - min + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = (min + i) + (mCenterLabel ? "" : label);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDisplayedValues(values);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(value);
    }

    /**
     * Hands the selected date to the listener; hidden fields keep the values of setDate.
     */
    public void returnData() {
        if (mListener != null) {
            mListener.onTimeSelect(mDate.getTime(), mRootView);
        }
    }
}

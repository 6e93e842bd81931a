// Small stand-in for Android-PickerView (com.bigkoo.pickerview), written from the app's calls.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Builder for a date picker (year / month / day wheels) shown as a bottom dialog.
 */
public class TimePickerBuilder {
    private Context mContext;
    private OnTimeSelectListener mListener;
    private Calendar mDate;
    private Calendar mStartDate;
    private Calendar mEndDate;
    private int mLayoutRes;
    private CustomListener mCustomListener;
    private boolean[] mType = new boolean[]{true, true, true, false, false, false};
    private boolean mCenterLabel = true;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    public TimePickerBuilder setDate(Calendar date) {
        mDate = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        mStartDate = startDate;
        mEndDate = endDate;
        return this;
    }

    /**
     * The layout is the whole picker body; the wheels go into its "timepicker" container.
     */
    public TimePickerBuilder setLayoutRes(int res, CustomListener listener) {
        mLayoutRes = res;
        mCustomListener = listener;
        return this;
    }

    /**
     * Which of year, month, day, hours, minutes, seconds get a wheel. Only the date wheels exist
     * here; hidden fields keep the values of setDate.
     */
    public TimePickerBuilder setType(boolean[] type) {
        mType = type;
        return this;
    }

    /**
     * false puts the unit label on every item, true shows it once beside the wheel.
     */
    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        mCenterLabel = centerLabel;
        return this;
    }

    /**
     * NumberPicker draws its own divider, so the colour is not applied.
     */
    public TimePickerBuilder setDividerColor(int color) {
        return this;
    }

    /**
     * Without setLayoutRes this stub inflates id 0 and throws; the library uses its own layout.
     */
    public TimePickerView build() {
        return new TimePickerView(mContext, mLayoutRes, mCustomListener, mListener, mDate, mStartDate, mEndDate,
                mType, mCenterLabel);
    }
}

// Small stand-in for NCalendar (com.necer.ncalendar), written from the app's calls.
package com.necer.ncalendar.calendar;

import android.content.Context;
import android.util.AttributeSet;

import com.necer.ncalendar.listener.OnWeekCalendarChangedListener;

import org.joda.time.LocalDate;

/**
 * One week row (Sunday to Saturday) around the selected day. Turning a page keeps the weekday.
 */
public class WeekCalendar extends CalendarPager {
    private OnWeekCalendarChangedListener mListener;

    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnWeekCalendarChangedListener(OnWeekCalendarChangedListener listener) {
        mListener = listener;
    }

    @Override
    int rows() {
        return 1;
    }

    @Override
    LocalDate firstShownDay() {
        return sundayOf(mSelectDate);
    }

    @Override
    LocalDate pageDate(LocalDate date, int pages) {
        return date.plusWeeks(pages);
    }

    @Override
    boolean inPage(LocalDate date) {
        return true;
    }

    @Override
    void onSelected(LocalDate date) {
        if (mListener != null) {
            mListener.onWeekCalendarChanged(date);
        }
    }
}

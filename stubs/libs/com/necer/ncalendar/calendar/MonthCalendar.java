// Small stand-in for NCalendar (com.necer.ncalendar), written from the app's calls.
package com.necer.ncalendar.calendar;

import android.content.Context;
import android.util.AttributeSet;

import com.necer.ncalendar.listener.OnMonthCalendarChangedListener;

import org.joda.time.LocalDate;

/**
 * Month grid of six weeks around the selected day's month. Turning a page keeps the day of the
 * month (cut to the month's length); tapping a grey day of the next or previous month moves there.
 */
public class MonthCalendar extends CalendarPager {
    private OnMonthCalendarChangedListener mListener;

    public MonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMonthCalendarChangedListener(OnMonthCalendarChangedListener listener) {
        mListener = listener;
    }

    @Override
    int rows() {
        return 6;
    }

    @Override
    LocalDate firstShownDay() {
        return sundayOf(mSelectDate.withDayOfMonth(1));
    }

    @Override
    LocalDate pageDate(LocalDate date, int pages) {
        return date.plusMonths(pages);
    }

    @Override
    boolean inPage(LocalDate date) {
        return date.getYear() == mSelectDate.getYear() && date.getMonthOfYear() == mSelectDate.getMonthOfYear();
    }

    @Override
    void onSelected(LocalDate date) {
        if (mListener != null) {
            mListener.onMonthCalendarChanged(date);
        }
    }
}

// Small stand-in for NCalendar (com.necer.ncalendar), written from the app's calls.
package com.necer.ncalendar.listener;

import org.joda.time.LocalDate;

public interface OnWeekCalendarChangedListener {
    void onWeekCalendarChanged(LocalDate date);
}

// Small stand-in for NCalendar (com.necer.ncalendar), written from the app's calls.
package com.necer.ncalendar.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import org.joda.time.LocalDate;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Common part of the month and week calendars: a grid of days drawn on the canvas, weeks
 * starting on Sunday. A tap selects a day, a horizontal fling turns the page, and every change of
 * the selected day is reported through onSelected.
 */
abstract class CalendarPager extends View {
    private static final int COLOR_SELECTED = Color.parseColor("#FF4A90E2");
    private static final int COLOR_TODAY = Color.parseColor("#FFE8453C");
    private static final int COLOR_OTHER_MONTH = Color.parseColor("#FFBBBBBB");
    private static final int COLOR_POINT = Color.parseColor("#FFE8453C");

    protected LocalDate mSelectDate;
    private Set<LocalDate> mPoints = new HashSet<>();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureDetector mGestureDetector;

    CalendarPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectDate = today();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int column = Math.min(6, (int) (e.getX() * 7 / getWidth()));
                int row = Math.min(rows() - 1, (int) (e.getY() * rows() / getHeight()));
                select(firstShownDay().plusDays(row * 7 + column));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                select(pageDate(mSelectDate, velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    /** Number of week rows shown. */
    abstract int rows();

    /** The Sunday in the top left cell. */
    abstract LocalDate firstShownDay();

    /** The day that stays selected when turning pages forward (+1) or back (-1). */
    abstract LocalDate pageDate(LocalDate date, int pages);

    /** Whether a shown day belongs to the current page (days of other months are greyed). */
    abstract boolean inPage(LocalDate date);

    abstract void onSelected(LocalDate date);

    static LocalDate today() {
        return LocalDate.fromCalendarFields(Calendar.getInstance());
    }

    static LocalDate sundayOf(LocalDate date) {
        // Joda counts Monday as 1 and Sunday as 7.
        return date.minusDays(date.getDayOfWeek() % 7);
    }

    /**
     * Jumps to the day given as "yyyy-MM-dd", selects it and reports it. Text that is not such a
     * date is ignored.
     */
    public void setDate(String date) {
        String[] parts = date == null ? new String[0] : date.split("-");
        if (parts.length < 3) {
            return;
        }
        LocalDate localDate;
        try {
            localDate = new LocalDate(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[2].trim()));
        } catch (IllegalArgumentException e) {
            return;
        }
        select(localDate);
    }

    public void toToday() {
        select(today());
    }

    /**
     * Days ("yyyy-MM-dd") that get a dot under their number.
     */
    public void setPointList(List<String> pointList) {
        mPoints = new HashSet<>();
        for (String point : pointList) {
            String[] parts = point.split("-");
            if (parts.length >= 3) {
                mPoints.add(new LocalDate(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim())));
            }
        }
        invalidate();
    }

    private void select(LocalDate date) {
        mSelectDate = date;
        invalidate();
        onSelected(date);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * rows(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) rows();
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics()));
        LocalDate today = today();
        LocalDate day = firstShownDay();
        for (int row = 0; row < rows(); row++) {
            for (int column = 0; column < 7; column++) {
                float cx = cellWidth * (column + 0.5f);
                float cy = cellHeight * (row + 0.5f);
                boolean selected = day.equals(mSelectDate);
                if (selected) {
                    mPaint.setColor(COLOR_SELECTED);
                    canvas.drawCircle(cx, cy, radius, mPaint);
                }
                mPaint.setColor(selected ? Color.WHITE : !inPage(day) ? COLOR_OTHER_MONTH
                        : day.equals(today) ? COLOR_TODAY : Color.BLACK);
                canvas.drawText(String.valueOf(day.getDayOfMonth()), cx,
                        cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
                if (mPoints.contains(day)) {
                    mPaint.setColor(selected ? Color.WHITE : COLOR_POINT);
                    canvas.drawCircle(cx, cy + radius * 0.7f, radius / 8, mPaint);
                }
                day = day.plusDays(1);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }
}

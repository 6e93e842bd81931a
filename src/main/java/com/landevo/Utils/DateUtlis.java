/*
 * Converts between millisecond timestamps held as strings and date text in a handful of fixed
 * patterns, and shifts times by whole months. Every formatter and Calendar uses the device's
 * default time zone and locale, so the same timestamp can show a different day on another device.
 * The numbered getStrTime and getTimeToString wrappers only choose a pattern and pass through to
 * the two shared methods.
 */
package com.landevo.Utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换。时间戳都是毫秒数的字符串（服务端的odate、tbegin、snapshoot_time等），
 * getStrTimeN 把时间戳格式化成固定格式的文字，getTimeToStringN 把同样格式的文字解析回时间戳。
 * Formatting an empty or non-numeric time, or parsing text that does not fit the format, gives "".
 */
public class DateUtlis {

    /**
     * getStrTime2 / getStrTime4 / getTimeToString2，例如 2020/01/05
     */
    private static final String DAY = "yyyy/MM/dd";
    /**
     * getStrTime3，按月分组和月份坐标，例如 2020/01
     */
    private static final String MONTH = "yyyy/MM";
    /**
     * getStrTime5 / getTimeToString3 / getCurrentTime1，和日历控件的日期格式相同，例如 2020-01-05
     */
    private static final String CALENDAR_DAY = "yyyy-MM-dd";
    /**
     * getStrTime6 / getTimeToString5，日程页标题的年月，例如 2020年01月
     */
    private static final String CHINESE_MONTH = "yyyy年MM月";
    /**
     * getStrTime7，例如 09:30
     */
    private static final String CLOCK = "HH:mm";
    /**
     * getStrTime9 / getTimeToString4，例如 2020/01/05 09:30
     */
    private static final String DAY_CLOCK = "yyyy/MM/dd HH:mm";
    /**
     * getStrTime10，只用来判断是否是同一天
     */
    private static final String SAME_DAY = "yyyy-MM-dd";
    /**
     * getStrTime11，图表横坐标，例如 01/05
     */
    private static final String MONTH_DAY = "MM/dd";

    /**
     * 时间戳按指定格式显示
     */
    public static String getStrTime(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        long millis;
        // Surrounding spaces are trimmed; a value with a decimal point or exponent such as
        // "1.5E12" is rejected and gives "".
        try {
            millis = Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        // A new formatter is made per call, because SimpleDateFormat keeps internal state and must
        // not be shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String getStrTime2(String time) {
        return getStrTime(time, DAY);
    }

    public static String getStrTime3(String time) {
        return getStrTime(time, MONTH);
    }

    public static String getStrTime5(String time) {
        return getStrTime(time, CALENDAR_DAY);
    }

    public static String getStrTime6(String time) {
        return getStrTime(time, CHINESE_MONTH);
    }

    public static String getStrTime7(String time) {
        return getStrTime(time, CLOCK);
    }

    public static String getStrTime9(String time) {
        return getStrTime(time, DAY_CLOCK);
    }

    /**
     * Same pattern as CALENDAR_DAY; two timestamps fall on the same local day exactly when their
     * results are equal strings.
     */
    public static String getStrTime10(String time) {
        return getStrTime(time, SAME_DAY);
    }

    public static String getStrTime11(String time) {
        return getStrTime(time, MONTH_DAY);
    }

    /**
     * 时间选择器选中的日期，例如 2020/01/05
     */
    public static String getStrTime4(Date date) {
        return getStrTime4(date, DAY);
    }

    /**
     * date must not be null; there is no empty-input fallback here as there is in getStrTime.
     */
    public static String getStrTime4(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 按指定格式解析文字，返回毫秒数的字符串
     */
    public static String getTimeToString(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            // SimpleDateFormat is lenient by default and parse reads only the start of the text,
            // so "2020/13/05" rolls over to 2021/01/05, and "2020/01/05 09:30" with DAY gives
            // midnight of 2020/01/05.
            Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(text.trim());
            return String.valueOf(date.getTime());
        } catch (ParseException e) {
            return "";
        }
    }

    public static String getTimeToString2(String text) {
        return getTimeToString(text, DAY);
    }

    public static String getTimeToString3(String text) {
        return getTimeToString(text, CALENDAR_DAY);
    }

    public static String getTimeToString4(String text) {
        return getTimeToString(text, DAY_CLOCK);
    }

    public static String getTimeToString5(String text) {
        return getTimeToString(text, CHINESE_MONTH);
    }

    /**
     * 今天的日期，例如 2020-01-05
     */
    public static String getCurrentTime1() {
        return new SimpleDateFormat(CALENDAR_DAY, Locale.getDefault()).format(new Date());
    }

    /**
     * 毫秒数的字符串转成long，空串或不是数字时为0
     */
    public static long switchTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            // Returning 0 makes an empty time read as the start of the epoch rather than as
            // missing.
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 一个月之后的同一时刻
     */
    public static long timeAMonthLater(long time) {
        return addMonth(time, 1);
    }

    /**
     * 一个月之前的同一时刻
     */
    public static long timeAMonthLast(long time) {
        return addMonth(time, -1);
    }

    /**
     * 上个月的同一时刻
     */
    public static long timeLastMoth(long time) {
        return addMonth(time, -1);
    }

    private static long addMonth(long time, int months) {
        // Calendar.add keeps the day of month where it can and clamps it otherwise, so 2020/01/31
        // plus one month is 2020/02/29 and 2020/03/31 minus one is also 2020/02/29; adding and
        // then subtracting need not give back the start.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTimeInMillis();
    }

    /**
     * 拆成年、月、日，月份从1开始，例如 {"2020", "01", "05"}
     */
    public static String[] timestamp(long time) {
        // time is always numeric here, so the formatted text always splits into three parts on the
        // slashes of DAY.
        return getStrTime(String.valueOf(time), DAY).split("/");
    }

    /**
     * 拆成年、月、日，月份从1开始，例如 {"2020", "01", "05"}
     */
    public static String[] timestamp2(long time) {
        return getStrTime(String.valueOf(time), DAY).split("/");
    }
}

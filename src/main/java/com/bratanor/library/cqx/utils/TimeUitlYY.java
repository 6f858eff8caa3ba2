package com.bratanor.library.cqx.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class TimeUitlYY {

    /**
     * Patterns by index: 3 date and time, 6 date with a trailing space (an hour and minute are
     * appended to it), 7 date and time to the minute, 9 date, 10 time, 11 month-day and time,
     * 16 Chinese date and time. The other indexes are unused.
     */
    private static final String[] FORMATS = {null, null, null, "yyyy-MM-dd HH:mm:ss", null, null,
            "yyyy-MM-dd ", "yyyy-MM-dd HH:mm", null, "yyyy-MM-dd", "HH:mm", "MM-dd HH:mm",
            null, null, null, null, "yyyy年MM月dd日 HH:mm"};

    private TimeUitlYY() {
    }

    public static String dateToString(int format, Date date) {
        return new SimpleDateFormat(FORMATS[format]).format(date);
    }

    public static String millisecondsToString(int format, long milliseconds) {
        return dateToString(format, new Date(milliseconds));
    }

    /** Returns 0 for text that does not match the pattern. */
    public static long stringToMilliseconds(int format, String text) {
        try {
            return new SimpleDateFormat(FORMATS[format]).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** "昨天 HH:mm", "今天 HH:mm" or "明天 HH:mm"; other days as "M月d日 HH:mm". */
    public static String getNewTime(Context context, long milliseconds) {
        String date = millisecondsToString(9, milliseconds);
        String time = millisecondsToString(10, milliseconds);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        for (String name : new String[]{"昨天", "今天", "明天"}) {
            if (dateToString(9, day.getTime()).equals(date)) {
                return name + " " + time;
            }
            day.add(Calendar.DATE, 1);
        }
        return new SimpleDateFormat("M月d日 ").format(new Date(milliseconds)) + time;
    }

    /** Time since the given instant: 刚刚, N分钟前, N小时前, N天前, or the date after 30 days. */
    public static String getOnlineTimeString(long milliseconds) {
        long minutes = (System.currentTimeMillis() - milliseconds) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return millisecondsToString(9, milliseconds);
    }
}

/*
 * Holds time constants and SimpleDateFormat patterns, formats timestamps given in seconds or
 * milliseconds, tests whether two instants fall on the same calendar day, and truncates an instant
 * to midnight, using the device's default time zone.
 */
package com.lorvimex.mmxqq.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * TIME_ONE_DAY (86400) and TIME_ONE_WEEK (604800) count seconds; TIME_ONE_DAY_MILLS is
     * 86,400,000 milliseconds.
     */
    public static final long TIME_ONE_DAY = 60 * 60 * 24;
    public static final long TIME_ONE_DAY_MILLS = 1000 * TIME_ONE_DAY;
    public static final long TIME_ONE_WEEK = 60 * 60 * 24 * 7;

    public static String YEAR_MONTH_DAY_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    public static String YEAR_MONTH_DAY = "yyyy-MM-dd";
    public static String YEAR_DOT_MONTH_DOT_DAY = "yyyy.MM.dd";
    public static String YEAR_MONTH_DAY_ZH = "yyyy年M月d日";
    public static String M_SS = "m:ss";
    public static String M_DD = "M/dd";
    public static String MM_DD = "MM.dd";
    public static String MONTH_DAY = "M月d日";


    public static String formatTime(String formatStr, long time) {
        // Takes seconds and multiplies by 1000, so 1 becomes 1000 ms; an empty pattern or a
        // non-positive time gives null.
        if (TextUtils.isEmpty(formatStr) || time <= 0) {
            return null;
        }
        return formatTimeInMills(formatStr, time * 1000);
    }

    public static String formatTimeInMills(String formatStr, long time) {
        if (TextUtils.isEmpty(formatStr) || time <= 0) {
            return null;
        }
        // A new formatter is built on each call, so no formatter is shared between threads;
        // Locale.CHINA fixes the locale while the time zone stays the device default.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStr, Locale.CHINA);
        return simpleDateFormat.format(new Date(time));
    }


    public static boolean isSameDay(long time1, long time2) {
        // Both instants are read in the default time zone, and year, month and day of month must
        // all match.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);
        int year1 = calendar1.get(Calendar.YEAR);
        int year2 = calendar2.get(Calendar.YEAR);
        if (year1 == year2) {
            int month1 = calendar1.get(Calendar.MONTH);
            int month2 = calendar2.get(Calendar.MONTH);
            return month1 == month2 && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
        }
        return false;
    }


    public static long changeToOnTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // This set call zeroes hours, minutes and seconds but leaves milliseconds, which the next
        // line clears; for example 10:30:15.250 becomes 00:00:00.000 on the same day.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}

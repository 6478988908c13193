package com.teldalia.kt.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the history screens. Watch times are "yyMMddHHmmss" (or "yyyyMMddHHmmss"); a day's
 * request bounds are "yyyyMMdd00000000".
 */
public class DateUtils {

    /** A watch time as a date; null when it is not one. */
    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        String digits = time.replaceAll("[^0-9]", "");
        String pattern = digits.length() >= 14 ? "yyyyMMddHHmmss" : "yyMMddHHmmss";
        if (digits.length() < 12) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(digits.substring(0, pattern.length()));
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** "yyyy-MM-dd HH:mm:ss"; the text itself when it is no time. */
    public static String formatTime(String time) {
        Date date = parse(time);
        return date == null ? time : format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /** "HH:mm". */
    public static String formatShortTime(String time) {
        Date date = parse(time);
        return date == null ? time : format(date, "HH:mm");
    }

    /** Milliseconds from time2 to time1 (0 when either is no time). */
    public static long diffMillis(String time1, String time2) {
        Date date1 = parse(time1);
        Date date2 = parse(time2);
        return date1 == null || date2 == null ? 0 : date1.getTime() - date2.getTime();
    }

    public static Date getNextDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public static Date nextDay(Date date) {
        return getNextDay(date);
    }

    public static Date getEndDate(Date date) {
        return getNextDay(date);
    }

    /** The request start of the time's day, "yyyyMMdd00000000". */
    public static String getDayStart(String time) {
        Date date = parse(time);
        return format(date == null ? new Date() : date, "yyyyMMdd00000000");
    }

    /** The request end of the time's day: the next day's start. */
    public static String getDayEnd(String time) {
        Date date = parse(time);
        return format(getNextDay(date == null ? new Date() : date), "yyyyMMdd00000000");
    }

    public static String dayStartTime(String time) {
        return getDayStart(time);
    }

    public static String dayEndTime(String time) {
        return getDayEnd(time);
    }
}

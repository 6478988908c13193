/*
 * Static helpers that turn compact timestamp strings, mostly twelve-digit yyMMddHHmmss and
 * fourteen-digit yyyyMMddHHmmss, into epoch milliseconds, display text, relative-age labels and
 * elapsed-time checks. Every method that parses creates a new SimpleDateFormat on each call, so
 * the static methods share no formatter state. Parse failures are caught and turned into a
 * fallback result (0, an empty string or false) rather than passed to the caller. Several methods
 * compare against System.currentTimeMillis or new Date, so their results depend on when they run
 * and on the default time zone.
 */
package com.teldalia.kt.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.teldalia.kt.loc.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class DateUtil {

    private static String TAG = DateUtil.class.getSimpleName();

    /**
     * Returns endDate minus currentDate in milliseconds, both parsed as yyMMddHHmmss. The result
     * is negative when endDate is earlier, and two stamps one hour apart give 3,600,000. If either
     * stamp fails to parse, the result is 0, the same value equal stamps give.
     */
    @SuppressLint("SimpleDateFormat")
    public static long calculateDate(String endDate, String currentDate) {
        long diffDate = 0l;
        DateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
        try {
            Date endTime = formatter.parse(endDate);
            Date currentTime = formatter.parse(currentDate);
            diffDate = endTime.getTime() - currentTime.getTime();
        } catch (Exception e) {
            Log.e(TAG, "calculateDate exception>");
            e.printStackTrace();
        }
        return diffDate;
    }

    // Week starts on Monday: Sunday (getDay() == 0) counts as the 7th day
    public static List<Date> dateToWeek(Date current) {
        // Days since Monday: Monday gives 0 and Sunday gives 6. For a Wednesday, getDay() is 3, so
        // daysSinceMonday is 2.
        int daysSinceMonday = current.getDay() - 1 == -1 ? 6 : current.getDay() - 1;
        Date fdate;
        List<Date> list = new ArrayList<Date>();
        // Steps back daysSinceMonday whole days and keeps the time of day of current. The largest
        // offset, 6 * 86,400,000 ms, still fits in an int.
        Long fTime = current.getTime() - daysSinceMonday * 24 * 3600000;
        // Builds Monday through Sunday in list order, each exactly 24 hours after the one before.
        // Across a daylight-saving change the local time of day therefore shifts by an hour for
        // the later entries.
        for (int i = 0; i < 7; i++) {
            fdate = new Date();
            fdate.setTime(fTime + (i * 24 * 3600000));
            list.add(i, fdate);
        }

        return list;
    }

    /**
     * Parses a fourteen-digit yyyyMMddHHmmss stamp into epoch milliseconds in the default time
     * zone, and returns 0 on any failure.
     */
    public static long formatDate4Second(String date) {
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Date endTime = formatter.parse(date);
            return endTime.getTime();
        } catch (Exception e) {
            Log.e(TAG, "calculateDate exception>");
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Same pattern, parse and 0 fallback as formatDate4Second.
     */
    public static long formatDate4Second2(String date) {
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Date endTime = formatter.parse(date);
            return endTime.getTime();
        } catch (Exception e) {
            Log.e(TAG, "calculateDate exception>");
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Twelve-digit yyMMddHHmmss variant. SimpleDateFormat places the two-digit year in a century
     * window around the current date.
     */
    public static long formatDate4Second21(String date) {
        DateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
        try {
            Date endTime = formatter.parse(date);
            return endTime.getTime();
        } catch (Exception e) {
            Log.e(TAG, "calculateDate exception>");
            e.printStackTrace();
        }
        return 0L;
    }


    /**
     * Reformats a yyyyMMddHHmmss stamp as month-day hour:minute, dropping the year and seconds. It
     * returns an empty string when parsing fails.
     */
    public static String formatDateMothDay(String date) {
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        DateFormat formatter2 = new SimpleDateFormat("MM-dd HH:mm");
        try {
            Date endTime = formatter.parse(date);
            return formatter2.format(endTime);
        } catch (Exception e) {
            Log.e(TAG, "calculateDate exception>");
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same as formatDateMothDay but keeps the four-digit year in the output.
     */
    public static String formatDateNoSec(String date) {
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date endTime = formatter.parse(date);
            return formatter2.format(endTime);
        } catch (Exception e) {
            Log.e(TAG, "calculateDate exception>");
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Shows only HH:mm when the stamp falls on the current local calendar day. Otherwise it shows
     * month and day with the literal characters in the pattern. Only ParseException is caught
     * here, and it yields an empty string.
     */
    public static String formatDateSms(String date) {
        DateFormat formatter = new SimpleDateFormat("MM月dd日");
        DateFormat formatter2 = new SimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();
        Date dates = new Date(System.currentTimeMillis());
        calendar.setTime(dates);
        Calendar c_date = Calendar.getInstance();
        DateFormat formatter3 = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Date end = formatter3.parse(date);
            c_date.setTime(end);
            // The day counts as today only when both year and day-of-year match, so the same
            // day-of-year in another year is not today.
            boolean isToday = c_date.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                    c_date.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR) == 0 ? true : false;
            if (isToday)
                return formatter2.format(end);
            else {
                return formatter.format(end);
            }
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Joins characters 6–8, 8–10 and 10–12 as HH:mm:ss, which are the hour, minute and second
     * positions of a twelve-digit yyMMddHHmmss stamp. StringUtils.substring clamps out-of-range
     * indices, so a short input yields empty pieces instead of throwing.
     */
    public static String formate24HourbySubstring(String date) {
        return String.format("%s:%s:%s", StringUtils.substring(date, 6, 8),
                StringUtils.substring(date, 8, 10), StringUtils.substring(date, 10, 12));
    }

    public static String formate24HourbySubstring2(String date) {
        // Prefixes "20" to the first six characters (the yyMMdd part of a twelve-digit stamp) and
        // appends the fixed digits shown. Six input characters therefore give a sixteen-character
        // result.
        return String.format("20%s23595959", StringUtils.substring(date, 0, 6));
    }

    public static String formateLastLocationTime2HistoryTime(String date) {
        // Keeps the yyyyMMdd part of a fourteen-digit stamp and zeroes the time, so a stamp ending
        // in 153045 becomes the same day ending in 000000.
        return StringUtils.substring(date, 0, 8) + "000000";
    }

    /****************************
     * 获取n天以前的日期
     * *************************
     */
    public static String getDayBeforeDate(int day) {
        Calendar calendar = Calendar.getInstance();
        // A day number of zero or below is rolled back by the lenient Calendar. For example, day 3
        // minus 5 is -2, which lands three days before the 1st, in the previous month.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - day);
        return DisplayUtil.formatString2(calendar.getTime());
    }

    /**
     * 获取相差小时数
     *
     * @param time
     * @return
     */
    public static long getDiffHour(String time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Returns whole hours from time (yyyy-MM-dd HH:mm:ss) to now, truncated toward zero. A
        // time 90 minutes ago gives 1, a time 90 minutes ahead gives -1, and an unparseable time
        // gives 0.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = formatter.parse(time);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(date);
            return (calendar.getTimeInMillis() - calendar2.getTimeInMillis()) / (1000 * 60 * 60);
        } catch (Exception e) {
        }
        return 0;
    }


    /**
     * Returns local midnight at the start of the day after date. Calendar.add carries the result
     * across month and year ends.
     */
    public static Date getNextDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, 1);
        return calendar.getTime();
    }

    /**
     * Builds a relative-age label from a yyMMddHHmmss stamp. Under 60 seconds gives the one-minute
     * string; longer gaps give whole minutes, hours or days followed by the matching resource
     * text. For example, 7,500 seconds falls in the hour band and gives 2 plus the hours text. A
     * future stamp has a negative delta and takes the first branch.
     */
    public static String getTimeDiffString(Context mContext, String date) {
        DateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
        try {
            Date endTime = formatter.parse(date);
            long delta = (System.currentTimeMillis() - endTime.getTime()) / 1000;
            if (delta < 60) {
                return mContext.getString(R.string.time_flag_one_minute);
            } else if (delta >= 60 && delta < 3600) {
                long minute = delta / 60;
                return minute + mContext.getString(R.string.time_flag_just_minutes);
            } else if (delta >= 3600 & delta < 3600 * 24) {
                return (delta / 3600) + mContext.getString(R.string.time_flag_just_houres);
            } else {
                return (delta / (3600 * 24)) + mContext.getString(R.string.time_flag_just_days);
            }
        } catch (Exception e) {
            Log.e(TAG, "calculateDate exception>");
            e.printStackTrace();
        }
        return "";
    }

    /***
     * 获取当前日期
     */
    public static String getTodayDate() {
        // Formats the current moment with DisplayUtil.formatString2, the same formatter
        // getDayBeforeDate uses.
        Date date = new Date();
        Calendar.getInstance().setTime(date);
        return DisplayUtil.formatString2(date);
    }

    /***
     * 获取当前日期2
     */
    public static String getTodayDate2() {
        // Formats the current moment with DisplayUtil.formatString3 instead.
        Date date = new Date();
        return DisplayUtil.formatString3(date);
    }


    /**
     * 判断当前日期 是否在有效范围之内
     *
     * @param date 有效日期
     * @return
     */
    public static boolean isShowLocatedState(String date) {
        // The branches below together return true for any delta under 86,400 seconds, including a
        // future stamp, whose delta is negative and passes the first test. A delta of one day or
        // more, or an unparseable stamp, gives false.
        DateFormat formatter = new SimpleDateFormat("yyMMddHHmmss", Locale.CHINA);
        long delta = 0;
        try {
            Date endTime = formatter.parse(date);
            delta = (System.currentTimeMillis() - endTime.getTime()) / 1000;
        } catch (Exception e) {
            Log.e(TAG, "calculateDate exception>");
            e.printStackTrace();
            return false;
        }

        if (delta <= 60) {
            return true;
        } else if (delta > 60 && delta < 3600) {
            return true;
        } else return delta >= 3600 & delta < 3600 * 24;
    }

    /**
     * Belongs to each DateUtil instance, not to the class, so separate instances hold separate
     * per-thread values.
     */
    private ThreadLocal<DateFormat> threadFormat = new ThreadLocal<DateFormat>();

    /**
     * Creates a fresh yyMMddHHmmss formatter on every call, stores it as the current thread's
     * value and returns it. Each call therefore returns a new object.
     */
    public DateFormat getThreadDateFormat() {
        DateFormat format = new SimpleDateFormat("yyMMddHHmmss",
                Locale.CHINA);
        threadFormat.set(format);
        return threadFormat.get();
    }

}

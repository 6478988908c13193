/*
 * Formats millisecond timestamps and Dates as display text: a month-day stamp, a relative day
 * label with time, today's date, and a period-of-day label. getTimeShowString builds its labels
 * with getWeekOfDate and isSameWeekDates. All of these use Calendar.getInstance(), so the default
 * time zone and locale decide where days and weeks begin. sdf1 is one shared SimpleDateFormat, and
 * SimpleDateFormat is not thread-safe, so concurrent calls to getTimeToday share one formatter.
 */
package com.teldalia.kt.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd ");


    /**
     * 获取消息时间:MM月dd日 HH:mm
     * 输    入：time 时间（单位毫秒）
     * 输    出：表示时间的字符串
     * @param time
     * @return
     */
    public static String getNoticeTime(long time) {
        Date nowTime = new Date(time);
        String dateStr = "";
        // Only the exact zh_CN locale gets the Chinese pattern; other Chinese variants such as
        // zh_TW use "MM-dd HH:mm".
        if (Locale.getDefault().equals(Locale.CHINA)) {
            SimpleDateFormat sdr = new SimpleDateFormat("MM月dd日 HH:mm",Locale.CHINA);
            dateStr = sdr.format(nowTime);
        } else {
            SimpleDateFormat sdr = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
            dateStr = sdr.format(nowTime);
        }
        return dateStr;
    }

    /**
     * 输    入：time 时间（单位毫秒）
     *           b true：显示完整日期和时间 false：按今天、昨天等显示
     * @param time
     * @return
     */
    public static String getTimeShowString(long time, boolean b) {
        Date oldTime = new Date(time);
        Date curTime = new Date();
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm",Locale.getDefault());

        // Clearing the time fields leaves midnight at the start of the current day in the default
        // zone, which is the lower bound for "today".
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Date today = calendar.getTime();
        // Each step back is a fixed 1000*3600*24 = 86,400,000 ms, which fits in int, rather than a
        // calendar day.
        Date yesterday = new Date(today.getTime() - 1000 * 3600 * 24);
        Date dayBefore = new Date(yesterday.getTime() - 1000 * 3600 * 24);

        String dateString = "";
        // Only a lower bound is checked, so future timestamps are also labelled as today.
        if(!oldTime.before(today)){
            dateString = "今天";
        }else if (!oldTime.before(yesterday)) {
            dateString = "昨天";
        } else if (!oldTime.before(dayBefore)) {

            dateString = "前天";

        }  else if (isSameWeekDates(oldTime, curTime)) {
            dateString = getWeekOfDate(oldTime);
        }
        else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
            dateString = sdf.format(oldTime);
        }

        String time2String = sdf2.format(oldTime);
        // With b true the relative label is discarded and the result is the full date and time,
        // "yyyy/MM/dd HH:mm".
        if (b) {
            SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy/MM/dd",Locale.getDefault());
            dateString = sdf3.format(oldTime);
            return dateString + " " + time2String;
        }else if(!oldTime.before(today)){
            return time2String;
        }else if (!oldTime.before(yesterday)) {
            return dateString;
        } else if (!oldTime.before(dayBefore)) {
            return dateString;
        }  else if (isSameWeekDates(oldTime, curTime)) {
            return dateString;
        } else{
            return dateString;
        }

    }


    /**
     * 获取当前日期
     *
     * @return
     */
    public static String getTimeToday() {
        Date nowTime = new Date();
        return sdf1.format(nowTime);
    }


    /**
     * 获取时间段
     *
     * @return
     */
    public static String getTodayTimeBucket(Date date) {
        // 获取小时
        String bucket;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // "KK" counts hours 0 to 11 and "hh" counts 1 to 12; 00:30 prints as "00:30" with KK, and
        // 12:15 prints as "12:15" with hh, so mornings use KK and afternoons use hh.
        SimpleDateFormat sdf12 = new SimpleDateFormat("KK:mm",Locale.getDefault());
        SimpleDateFormat sdf24 = new SimpleDateFormat("hh:mm",Locale.getDefault());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY runs from 0 to 23, and the four ranges cover that span without gaps.
        if (hour >= 0 && hour < 5) {
            bucket = "凌晨" + " " + sdf12.format(date);
        } else if (hour >= 5 && hour < 12) {
            bucket = "上午" + " " + sdf12.format(date);
        } else if (hour >= 12 && hour < 18) {
            bucket = "下午" + " " + sdf24.format(date);
        } else if (hour >= 18 && hour < 24) {
            bucket = "晚上" + " " + sdf24.format(date);
        } else {
            bucket = "";
        }
        return bucket;
    }

    public static String getWeekOfDate(Date dt){
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dt);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives an index from 0 to 6 into
        // an array that starts with Sunday.
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        return weekDays[w];
    }


    /***
     * 判断是否同一周
     * @param d1
     * @param d2
     * @return
     */
    public static boolean isSameWeekDates(Date d1, Date d2) {

        Calendar cal1 = Calendar.getInstance();

        Calendar cal2 = Calendar.getInstance();

        cal1.setTime(d1);
        cal2.setTime(d2);
        // Positive when d1 falls in a later year than d2.
        int subYear = cal1.get(Calendar.YEAR)-cal2.get(Calendar.YEAR);
        if(0==subYear)
        {
            // In the same year the week numbers must match and the months may differ by at most
            // one; this stops a late-December date that Calendar numbers week 1 from matching
            // early January of that year.
            if(cal1.get(Calendar.WEEK_OF_YEAR)==cal2.get(Calendar.WEEK_OF_YEAR)
                    && Math.abs(cal1.get(Calendar.MONTH)-cal2.get(Calendar.MONTH))<=1)
            {
                return true;
            }
        }
        else if(1==subYear&&11==cal2.get(Calendar.MONTH))
        {
            //如果12月的最后一周横跨来年第一周的话则最后一周即算做来年的第一周
            if(cal1.get(Calendar.WEEK_OF_YEAR)==cal2.get(Calendar.WEEK_OF_YEAR))
            {
                return true;
            }
        }
        else if(-1==subYear&&11==cal1.get(Calendar.MONTH))
        {
            if(cal1.get(Calendar.WEEK_OF_YEAR)==cal2.get(Calendar.WEEK_OF_YEAR))
            {
                return true;
            }
        }
        return false;
    }

}

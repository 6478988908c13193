package com.teldalia.sm.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import com.teldalia.kt.utils.RegExp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the sm screens: dates and times as they show them, preferences, broadcasts,
 * dialog sizes. Preferences, paths and window sizes are the app's own (kt.utils.Utils).
 */
public class Utils {

    /** Folder of the photos taken and cropped for a head picture. */
    public static final String IMAGE_TEMP = com.teldalia.kt.utils.Utils.IMAGE_TEMP;

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** A server time: ms since the epoch, or "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd"; null if neither. */
    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        if (TextUtils.isDigitsOnly(time)) {
            return new Date(Long.parseLong(time));
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                return new SimpleDateFormat(p, Locale.getDefault()).parse(time);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /** Today as "yyyy-MM-dd", the form of a birthday. */
    public static String getCurrentTime() {
        return format("yyyy-MM-dd", new Date());
    }

    /** Today as "yyyy-MM-dd", the query date of the usage records. */
    public static String getTodayDate() {
        return format("yyyy-MM-dd", new Date());
    }

    /** "HH:mm" */
    public static String getFormartTime(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /** A day "yyyy-MM-dd" as "MM-dd", or "" when it is not a day. */
    public static String getFormatMonthDay(String date) {
        Date d = parse(date);
        return d == null ? "" : format("MM-dd", d);
    }

    /** The day of a server time, "yyyy-MM-dd". */
    public static String getFormatInfoDate(String time) {
        Date d = parse(time);
        return d == null ? "" : format("yyyy-MM-dd", d);
    }

    /** The time of day of a server time, "HH:mm". */
    public static String getFormatInfoTime(String time) {
        Date d = parse(time);
        return d == null ? "" : format("HH:mm", d);
    }

    /** A time in ms as "HH:mm"; "" for none (0 or less). */
    public static String getTime(long time) {
        return time <= 0 ? "" : format("HH:mm", new Date(time));
    }

    public static String getStringSharedPreferences(Context context, String key, int mode) {
        return com.teldalia.kt.utils.Utils.getStringSharedPreferences(context, key, mode);
    }

    public static boolean mobileNoRegExp(String mobile) {
        return RegExp.MobileNoRegExp(mobile);
    }

    /** Sends the action with the reply's "error" and "msg" to the app's receivers. */
    public static void sendBoastcasts(String action, String error, String msg) {
        Context context = com.teldalia.kt.utils.Utils.mContext;
        if (context == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("error", error);
        intent.putExtra("msg", msg);
        context.sendBroadcast(intent);
    }

    public static void setParams(WindowManager.LayoutParams params, Context context, double widthScale) {
        com.teldalia.kt.utils.Utils.setParams(params, context, widthScale);
    }

    public static void setParams(WindowManager.LayoutParams params, Context context, double heightScale, double widthScale) {
        com.teldalia.kt.utils.Utils.setParams(params, context, heightScale, widthScale);
    }
}

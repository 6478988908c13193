package com.teldalia.kt.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small screen helpers of the old screens: repeated taps, sizes, dates, drawables.
 */
public class ActivityUtils {
    private static long lastClickTime;
    private static long lastDoubleClickTime;
    private static long lastDebounceTime;

    /** True when the last tap was less than interval ms ago (the tap is then dropped). */
    public static synchronized boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < interval;
        lastClickTime = now;
        return fast;
    }

    public static synchronized boolean isFastDoubleClick(long interval) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastDoubleClickTime < interval;
        lastDoubleClickTime = now;
        return fast;
    }

    /** True while a call within the last interval ms is still in effect. */
    public static synchronized boolean isDebounced(long interval) {
        long now = System.currentTimeMillis();
        boolean debounced = now - lastDebounceTime < interval;
        if (!debounced) {
            lastDebounceTime = now;
        }
        return debounced;
    }

    /** The old screens are laid out for portrait only. */
    public static void setup(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    public static int dip2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /** "yyyyMMdd", the day key of the steps records. */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }
}

package com.teldalia.kt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sizes, date texts and drawables for the views.
 */
public class DisplayUtil {
    private static long lastClickTime;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** "yyyyMMdd" (SportPresenter reads the month at 4-6 and the day at 6-8) */
    public static String formatString(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    /** "yyyyMMdd" */
    public static String formatString2(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    /** "MM/dd" */
    public static String formatString3(Date date) {
        return new SimpleDateFormat("MM/dd", Locale.US).format(date);
    }

    /** Decodes the resource as ARGB_8888 (full quality) for large backgrounds. */
    public static BitmapDrawable readDrawable8888(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** True when called again within interval ms of the previous call. */
    public static synchronized boolean isFastDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < interval;
        lastClickTime = now;
        return fast;
    }
}

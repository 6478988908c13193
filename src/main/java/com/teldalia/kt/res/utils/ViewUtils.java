package com.teldalia.kt.res.utils;

import android.content.Context;

/**
 * Sizes in dp, screen width, and calling a number.
 */
public class ViewUtils {

    public static int dpToPx(Context context, float dp) {
        return com.teldalia.kt.utils.ViewUtils.dpToPx(context, dp);
    }

    /** Like dpToPx, truncating instead of rounding. */
    public static int dpToPx2(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /** Screen width in pixels. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void call(Context context, String phone) {
        com.teldalia.kt.utils.ViewUtils.call(context, phone);
    }
}

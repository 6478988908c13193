package com.teldalia.kt.utils;

import android.os.Build;

/**
 * API level of the running system.
 */
public class CheckVersion {
    public static boolean isVersion16() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isVersion19() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isVersion21() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isVersionLow21() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isVersion23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isVersion26() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}

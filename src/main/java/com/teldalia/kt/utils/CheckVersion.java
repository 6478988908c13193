package com.teldalia.kt.utils;

import android.os.Build;

/**
 * API level of the running system.
 */
public class CheckVersion {
    public static boolean isVersion16() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static boolean isVersion19() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean isVersion21() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isVersionLow21() {
        return Build.VERSION.SDK_INT < 21;
    }

    public static boolean isVersion23() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean isVersion26() {
        return Build.VERSION.SDK_INT >= 26;
    }
}

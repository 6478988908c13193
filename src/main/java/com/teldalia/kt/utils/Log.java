/*
 * Wrappers over android.util.Log that write nothing while Utils.isRelease is true. A null or empty
 * message is replaced by the level name, such as "debug", so a line is still written in debug
 * builds.
 */
package com.teldalia.kt.utils;

import android.text.TextUtils;

/**
 * 日志
 */
public class Log {
    public static void v(String tag, String msg) {
        if(!Utils.isRelease) {
            android.util.Log.v(tag, TextUtils.isEmpty(msg) ? "verbose" : msg);
        }
    }

    public static void d(String tag, String msg) {
        if(!Utils.isRelease) {
            android.util.Log.d(tag, TextUtils.isEmpty(msg) ? "debug" : msg);
        }
    }

    public static void i(String tag, String msg) {
        if(!Utils.isRelease) {
            android.util.Log.i(tag, TextUtils.isEmpty(msg) ? "info" : msg);
        }
    }
    
    public static void w(String tag, String msg) {
        if(!Utils.isRelease) {
            android.util.Log.w(tag, TextUtils.isEmpty(msg) ? "warn" : msg);
        }
    }


    public static void e(String tag, String msg) {
        if(!Utils.isRelease) {
            android.util.Log.e(tag, TextUtils.isEmpty(msg) ? "error" : msg);
        }
    }


}

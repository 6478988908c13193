/*
 * Static wrapper over the app's default SharedPreferences, reached through a Context kept by init.
 * init must run before getString or saveString, since both read that static context.
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

/**
 * 类似于iOS中的 UserDefaults 的类, 用来进行本地化数据存储
 */
public class PreferencesUtil {
    private static Context sContext;

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(sContext);
    }

    public static String getString(String key, @Nullable String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * Uses apply, so the value is written to disk asynchronously.
     */
    public static void saveString(String key, @Nullable String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }
}

package com.teldalia.kt.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the preference holders: the preferences file named after the subclass.
 */
public class BasePreference {
    protected Context context;
    protected SharedPreferences preferences;

    protected BasePreference(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
    }
}

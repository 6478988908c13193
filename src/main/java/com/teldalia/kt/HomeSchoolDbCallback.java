package com.teldalia.kt;

import android.util.Log;

import com.teldalia.kt.data.DataManager;

/**
 * Told when the first home and school settings are kept on the phone.
 */
class HomeSchoolDbCallback implements DataManager.ChildCallback {
    private final ActivitySetLocation activity;

    HomeSchoolDbCallback(ActivitySetLocation activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, Object result) {
        Log.i(activity.TAG, "home/school kept: " + success);
    }
}

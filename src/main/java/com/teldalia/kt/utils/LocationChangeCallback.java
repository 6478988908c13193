package com.teldalia.kt.utils;

import android.content.Context;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.LocationInfo;
import com.teldalia.kt.data.DataManager;

/**
 * A changed place of a watch (with its source) is stored: the home/school reminders are checked
 * and the map shows it.
 */
class LocationChangeCallback implements DataManager.Callback {
    private final String source;
    private final Context context;
    private final String imei;
    private final Child child;

    LocationChangeCallback(String source, Context context, String imei, Child child) {
        this.source = source;
        this.context = context;
        this.imei = imei;
        this.child = child;
    }

    @Override
    public void onResult(boolean success, Object result) {
        if (!success) {
            return;
        }
        if (child != null && child.getId() != null && result instanceof LocationInfo) {
            DataUtil.updateLocationStatus(context, (LocationInfo) result, child);
        }
        AlertUtil.showLocationAlert(context, source, imei);
    }
}

package com.teldalia.kt.utils;

import android.content.Context;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.LocationInfo;
import com.teldalia.kt.data.DataManager;

/**
 * A newer place of a watch is stored: the home/school reminders are checked and the map shows it.
 */
class LocationCallback implements DataManager.Callback {
    private final Context context;
    private final LocationInfo location;
    private final Child child;
    private final String imei;
    private final String source;

    LocationCallback(Context context, LocationInfo location, Child child, String imei, String source) {
        this.context = context;
        this.location = location;
        this.child = child;
        this.imei = imei;
        this.source = source;
    }

    @Override
    public void onResult(boolean success, Object result) {
        if (!success) {
            return;
        }
        if (child != null && child.getId() != null) {
            DataUtil.updateLocationStatus(context, location, child);
        }
        AlertUtil.showLocationAlert(context, source, imei);
    }
}

package com.teldalia.kt.utils;

import android.content.Context;
import android.content.Intent;

import com.teldalia.kt.beens.LocationKey;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.SocketClient;

/**
 * A watch's new state is stored: its battery is checked for the power alerts and the screens
 * showing the state refresh.
 */
class GeoStatusCallback implements DataManager.Callback {
    private final LocationKey state;
    private final Context context;
    private final String imei;
    private final LocationKey previous;
    private final String childName;

    GeoStatusCallback(LocationKey state, Context context, String imei, LocationKey previous, String childName) {
        this.state = state;
        this.context = context;
        this.imei = imei;
        this.previous = previous;
        this.childName = childName;
    }

    @Override
    public void onResult(boolean success, Object result) {
        if (!success) {
            return;
        }
        if (childName != null && (previous == null || previous.getBattery() != state.getBattery())) {
            DataUtil.notifyDeviceAlert(context, state.getBattery(), imei, childName);
        }
        context.sendBroadcast(new Intent(SocketClient.INTENT_UPDATE_MAIN_PAGE_INFO).putExtra("imei", imei));
    }
}

package com.teldalia.kt.utils;

import android.content.Context;
import android.content.Intent;

import com.teldalia.kt.data.DataManager;

/**
 * A place from the list of places is stored: the map shows it.
 */
class PlaceCallback implements DataManager.Callback {
    private final Context context;
    private final String imei;

    PlaceCallback(Context context, String imei) {
        this.context = context;
        this.imei = imei;
    }

    @Override
    public void onResult(boolean success, Object result) {
        if (success) {
            context.sendBroadcast(new Intent("com.example.utils.location2").putExtra("imei", imei));
        }
    }
}

package com.teldalia.kt.utils;

import android.content.Context;
import android.content.Intent;

import com.teldalia.kt.Constants;
import com.teldalia.kt.beens.StepRecord;
import com.teldalia.kt.data.DataManager;

/**
 * Today's steps of a watch are stored: the map shows the count.
 */
class StepCallback implements DataManager.Callback {
    private final Context context;
    private final String imei;

    StepCallback(Context context, String imei) {
        this.context = context;
        this.imei = imei;
    }

    @Override
    public void onResult(boolean success, Object result) {
        if (success && result instanceof StepRecord) {
            context.sendBroadcast(new Intent("com.example.utils.steps").putExtra("imei", imei)
                    .putExtra(Constants.STEPS, ((StepRecord) result).getSteps()));
        }
    }
}

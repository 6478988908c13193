package com.teldalia.kt.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.longsocket.SocketManager;

/**
 * The parent's answer to a watch's game request goes to the watch ("agree" or "cancel", with the
 * requested game); a Bluetooth search in progress is logged.
 */
class LoveRoundReceiver extends BroadcastReceiver {
    private final LoveRoundService service;

    LoveRoundReceiver(LoveRoundService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String imei = intent.getStringExtra("imei");
        String gesture = intent.getStringExtra("gesture");
        if (imei == null) {
            return;
        }
        String wearerId = LoveSdk.getLoveSdk().getWearerIdByImei(imei);
        if ("com.teldalia.kt.game_agree".equals(action)) {
            SocketManager.addGameSetPkg(gesture == null ? "" : gesture, 0, wearerId == null ? imei : wearerId, "agree");
        } else if ("com.teldalia.kt.game_cancel".equals(action)) {
            SocketManager.addGameSetPkg(gesture == null ? "" : gesture, 0, wearerId == null ? imei : wearerId, "cancel");
        }
    }
}

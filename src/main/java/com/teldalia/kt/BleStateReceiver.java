package com.teldalia.kt;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The Bluetooth screen follows the link to the watch: connected or in range shows the child,
 * dropped (or the phone's Bluetooth off) raises the warning, not found says so, reconnecting starts
 * the service again.
 */
class BleStateReceiver extends BroadcastReceiver {
    private final ActivityShowBleInfo activity;

    BleStateReceiver(ActivityShowBleInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.teldalia.kt.ACTION_BLE_CONNECTED".equals(action) || "com.teldalia.kt.ACTION_BLE_RSSI_POSITIVE".equals(action)) {
            activity.onBleConnected();
        } else if ("com.teldalia.kt.ACTION_BLE_DISCONNECTED".equals(action)) {
            activity.onBleDisconnected();
        } else if ("com.teldalia.kt.ACTION_BLE_CANNOT_FIND_WATCH".equals(action)) {
            activity.onWatchNotFound();
        } else if ("com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING".equals(action)) {
            activity.onBleConnecting();
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_OFF) {
            activity.onBleDisconnected();
        }
    }
}

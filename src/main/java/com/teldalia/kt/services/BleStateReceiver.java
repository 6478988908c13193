package com.teldalia.kt.services;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The phone's Bluetooth switched off: the connection is closed; switched on again: it reconnects.
 */
class BleStateReceiver extends BroadcastReceiver {
    private final BluetoothLeService service;

    BleStateReceiver(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_OFF) {
            service.closeGatt();
        } else if (state == BluetoothAdapter.STATE_ON) {
            service.connectDevice();
        }
    }
}

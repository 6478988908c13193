package com.teldalia.kt.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Discovery results: the watch (by its Bluetooth name) is connected to once found; the phone's
 * Bluetooth going off stops the alarm sound.
 */
class DeviceDiscoveryReceiver extends BroadcastReceiver {
    private final BluetoothLeService3 service;

    DeviceDiscoveryReceiver(BluetoothLeService3 service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice found = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (found != null && service.deviceName != null && service.deviceName.equals(found.getName())) {
                service.searchCount++;
                service.device = found;
                service.bluetoothAdapter.cancelDiscovery();
                service.connectDevice();
            }
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_OFF) {
                service.notifyEnabled = false;
            }
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            service.notifyEnabled = true;
        }
    }
}

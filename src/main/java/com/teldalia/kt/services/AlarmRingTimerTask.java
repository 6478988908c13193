package com.teldalia.kt.services;

import android.media.Ringtone;

import java.util.TimerTask;

/**
 * Rings the alarm while the found watch is out of reach.
 */
class AlarmRingTimerTask extends TimerTask {
    private final BluetoothLeService3 service;
    private final Ringtone ringtone;

    AlarmRingTimerTask(BluetoothLeService3 service, Ringtone ringtone) {
        this.service = service;
        this.ringtone = ringtone;
    }

    @Override
    public void run() {
        BluetoothLeService3.alarming = true;
        if (ringtone != null && !ringtone.isPlaying()) {
            ringtone.play();
        }
    }
}

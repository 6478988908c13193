package com.teldalia.kt.services;

import android.media.Ringtone;

import java.util.TimerTask;

/**
 * Rings the alarm while the watch is out of reach.
 */
class AlarmRingTask extends TimerTask {
    private final BluetoothLeService service;
    private final Ringtone ringtone;

    AlarmRingTask(BluetoothLeService service, Ringtone ringtone) {
        this.service = service;
        this.ringtone = ringtone;
    }

    @Override
    public void run() {
        BluetoothLeService.alarming = true;
        if (ringtone != null && !ringtone.isPlaying()) {
            ringtone.play();
        }
    }
}

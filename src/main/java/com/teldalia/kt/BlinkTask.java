package com.teldalia.kt;

import java.util.TimerTask;

/**
 * Ticks every 100 ms while the map waits for a position: the loading wheel blinks, and after 25 s
 * without an answer the wait ends.
 */
class BlinkTask extends TimerTask {
    static final int TIMEOUT_TICKS = 250;
    private final BaseMapFragment fragment;

    BlinkTask(BaseMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.blinkCount++;
        if (fragment.blinkCount >= TIMEOUT_TICKS) {
            cancel();
            fragment.uiHandler.sendEmptyMessage(MapUiHandler.MSG_TIMEOUT);
        } else if (fragment.blinkCount % 5 == 0) {
            fragment.uiHandler.sendEmptyMessage(MapUiHandler.MSG_BLINK);
        }
    }
}

package com.teldalia.kt;

import java.util.TimerTask;

/**
 * Runs each second; every delay seconds the map page refreshes the watch's battery and states.
 */
class RefreshTask extends TimerTask {
    private final BaseMapFragment fragment;
    private final int delay;
    private int seconds;

    RefreshTask(BaseMapFragment fragment, int delay) {
        this.fragment = fragment;
        this.delay = Math.max(1, delay);
    }

    @Override
    public void run() {
        seconds++;
        if (seconds >= delay) {
            seconds = 0;
            fragment.uiHandler.sendEmptyMessage(MapUiHandler.MSG_REFRESH);
        }
    }
}

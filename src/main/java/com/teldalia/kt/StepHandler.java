package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the watch's step count (msg.arg1) over the map.
 */
class StepHandler extends Handler {
    private final BaseMapFragment fragment;

    StepHandler(BaseMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.pedometerText != null && fragment.getActivity() != null) {
            fragment.pedometerText.setText(String.format(fragment.getString(R.string.current_all_walk_steps), Integer.valueOf(msg.arg1)));
        }
    }
}

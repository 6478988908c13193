package com.teldalia.kt;

import android.view.View;

/**
 * The step count over the map opens the sport screen.
 */
class PedometerClickListener implements View.OnClickListener {
    private final BaseMapFragment fragment;

    PedometerClickListener(BaseMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openSport();
    }
}

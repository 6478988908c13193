package com.teldalia.kt;

import android.view.View;

/**
 * The back bar of the all-watches map.
 */
class LocationClickListener implements View.OnClickListener {
    private final ActivityAllTrackerLocationAMap activity;

    LocationClickListener(ActivityAllTrackerLocationAMap activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeActivity();
    }
}

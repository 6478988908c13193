package com.teldalia.kt;

import android.view.View;

/**
 * "OK" sends the chosen interval to the watch.
 */
class SureClickListener implements View.OnClickListener {
    private final ActivityPowerSetLower activity;

    SureClickListener(ActivityPowerSetLower activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveSetting();
    }
}

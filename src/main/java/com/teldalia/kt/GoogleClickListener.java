package com.teldalia.kt;

import android.app.Activity;
import android.view.View;

/**
 * The back bar of the safe-area screen: closes it (as the Google map version does).
 */
class GoogleClickListener implements View.OnClickListener {
    private final Activity activity;

    GoogleClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

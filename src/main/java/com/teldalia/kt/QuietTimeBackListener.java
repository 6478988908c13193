package com.teldalia.kt;

import android.view.View;

/**
 * The back bar of the quiet time screen.
 */
class QuietTimeBackListener implements View.OnClickListener {
    private final ActivitySetQuietTime1 activity;

    QuietTimeBackListener(ActivitySetQuietTime1 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeActivity();
    }
}

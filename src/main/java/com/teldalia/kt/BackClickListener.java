package com.teldalia.kt;

import android.app.Activity;
import android.view.View;

/**
 * The back bar of a screen: closes it with the slide-out transition.
 */
class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
    }
}

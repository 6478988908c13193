package com.teldalia.kt;

import android.view.View;

/**
 * The save button at the right of the add/edit child title bar.
 */
class RightClickListener implements View.OnClickListener {
    private final ActivityAddChild activity;

    RightClickListener(ActivityAddChild activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveChild();
    }
}

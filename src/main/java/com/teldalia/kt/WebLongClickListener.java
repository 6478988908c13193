package com.teldalia.kt;

import android.view.View;

/**
 * Swallows long presses on the page, so no text selection or copy menu comes up.
 */
class WebLongClickListener implements View.OnLongClickListener {
    private final ActivityUserAgreement activity;

    WebLongClickListener(ActivityUserAgreement activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}

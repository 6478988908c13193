package com.teldalia.kt;

import android.view.View;

/**
 * "Amend" in the wifi window opens the wifi amend screen for the watch.
 */
class MainAMapAmendClickListener implements View.OnClickListener {
    private final MainAMapFragment fragment;

    MainAMapAmendClickListener(MainAMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.isServerBanned();
    }
}

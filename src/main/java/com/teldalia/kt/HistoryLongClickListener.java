package com.teldalia.kt;

import android.view.View;

/**
 * A long press on the map button opens its settings screen.
 */
class HistoryLongClickListener implements View.OnLongClickListener {
    private final BaseMapFragment fragment;

    HistoryLongClickListener(BaseMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        fragment.openHistory();
        return true;
    }
}

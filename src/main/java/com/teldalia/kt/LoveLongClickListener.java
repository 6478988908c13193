package com.teldalia.kt;

import android.view.View;

/**
 * A long press on the map button opens its settings screen.
 */
class LoveLongClickListener implements View.OnLongClickListener {
    private final BaseMapFragment fragment;

    LoveLongClickListener(BaseMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        fragment.openSetArea();
        return true;
    }
}

package com.teldalia.kt;

import com.teldalia.kt.ui.TimeSeekBar;

/**
 * Shows the level the seek bar is moved to.
 */
class LevelChangeListener implements TimeSeekBar.IChange {
    private final ActivityHitSet activity;

    LevelChangeListener(ActivityHitSet activity) {
        this.activity = activity;
    }

    @Override
    public void onChange(int position) {
        activity.updateLevelText(position);
    }
}

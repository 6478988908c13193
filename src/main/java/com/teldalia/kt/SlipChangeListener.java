package com.teldalia.kt;

import com.teldalia.kt.ui.TimeSeekBar;

/**
 * Shows the location interval the seek bar is moved to.
 */
class SlipChangeListener implements TimeSeekBar.IChange {
    private final ActivitySavePowerMode activity;

    SlipChangeListener(ActivitySavePowerMode activity) {
        this.activity = activity;
    }

    @Override
    public void onChange(int position) {
        if (position >= 0 && position < activity.tempArr.length) {
            activity.tv_dialog_show_min.setText(activity.tempArr[position] + activity.getString(R.string.set_locationtime_minute));
        }
    }
}

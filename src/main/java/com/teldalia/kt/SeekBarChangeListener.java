package com.teldalia.kt;

import com.teldalia.kt.ui.TimeSeekBar;

/**
 * Shows the interval the seek bar is moved to.
 */
class SeekBarChangeListener implements TimeSeekBar.IChange {
    private final ActivityPowerSetLower activity;

    SeekBarChangeListener(ActivityPowerSetLower activity) {
        this.activity = activity;
    }

    @Override
    public void onChange(int position) {
        if (position >= 0 && position < activity.timeOptions.length) {
            activity.selectedMinutes = activity.timeOptions[position];
            activity.minutesText.setText(activity.selectedMinutes + activity.getString(R.string.set_locationtime_minute));
        }
    }
}

package com.teldalia.kt;

/**
 * Shows the stored interval once the seek bar is laid out.
 */
class SeekBarPositionRunnable implements Runnable {
    private final ActivityPowerSetLower activity;
    private final int position;

    SeekBarPositionRunnable(ActivityPowerSetLower activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.timeSeekBar.setPosition(position);
        activity.minutesText.setText(activity.timeOptions[position] + activity.getString(R.string.set_locationtime_minute));
    }
}

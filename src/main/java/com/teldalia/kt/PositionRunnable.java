package com.teldalia.kt;

/**
 * Puts the seek bar on the stored interval once it is laid out.
 */
class PositionRunnable implements Runnable {
    private final ActivitySavePowerMode activity;
    private final int position;

    PositionRunnable(ActivitySavePowerMode activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.bar.setPosition(position);
        activity.tv_dialog_show_min.setText(activity.tempArr[position] + activity.getString(R.string.set_locationtime_minute));
    }
}

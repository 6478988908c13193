package com.teldalia.kt;

/**
 * Shows the stored collision level once the seek bar is laid out.
 */
class InitialLevelRunnable implements Runnable {
    private final ActivityHitSet activity;
    private final int position;

    InitialLevelRunnable(ActivityHitSet activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.updateLevelText(position);
    }
}

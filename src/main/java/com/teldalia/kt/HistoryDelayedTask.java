package com.teldalia.kt;

/**
 * Loads today's track again.
 */
class HistoryDelayedTask implements Runnable {
    private final ActivityHistoryLocationAMap_old activity;

    HistoryDelayedTask(ActivityHistoryLocationAMap_old activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.loadHistory(true);
        }
    }
}

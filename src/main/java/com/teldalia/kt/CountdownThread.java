package com.teldalia.kt;

/**
 * The 60 second lock on resending the validation code: each second the remaining count goes to
 * the screen's handler (arg1); at 0, or when interrupted, 0 is sent, which unlocks the button.
 */
class CountdownThread extends Thread {
    private final ActivityAddChild activity;

    CountdownThread(ActivityAddChild activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            while (activity.countdownSeconds > 0) {
                activity.successActionHandler.obtainMessage(0, activity.countdownSeconds, 0).sendToTarget();
                Thread.sleep(1000);
                activity.countdownSeconds--;
            }
        } catch (InterruptedException e) {
            activity.countdownSeconds = 0;
        }
        activity.successActionHandler.obtainMessage(0, 0, 0).sendToTarget();
    }
}

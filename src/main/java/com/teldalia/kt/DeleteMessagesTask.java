package com.teldalia.kt;

import com.teldalia.kt.data.DataManager;

/**
 * Clears the kept push messages.
 */
class DeleteMessagesTask implements Runnable {
    private final ActivityMyMessage activity;

    DeleteMessagesTask(ActivityMyMessage activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DataManager.getInstance(activity).clearPushMessages();
    }
}

package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;

/**
 * The chat screen's handler: MSG_PLAY_DONE (10086) redraws the list after a voice stopped; any other
 * message is a send that got no answer in time (chat id in arg2, imei in obj) and marks it failed.
 */
class ChatHandler extends Handler {
    static final int MSG_PLAY_DONE = 10086;
    private final ActivityChat activity;

    ChatHandler(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_PLAY_DONE) {
            activity.chatAdapter.notifyDataSetChanged();
        } else if (msg.obj instanceof String) {
            activity.markSent((String) msg.obj, msg.arg2);
        }
    }
}

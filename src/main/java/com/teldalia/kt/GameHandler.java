package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;

import com.teldalia.kt.longsocket.SocketClient;

/**
 * Socket answers for the game screen: the answer to an open/close command (obj the session id),
 * a pushed game message ("session,text") or a record update for a watch.
 */
class GameHandler extends Handler {
    private final ActivityGameCourse activity;

    GameHandler(ActivityGameCourse activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String action = msg.getData().getString("action");
        String result = msg.obj == null ? "" : msg.obj.toString();
        if ("com.teldalia.kt.gameset".equals(action)) {
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
            ActivityGameCourse.onCommandResult(activity, result);
        } else if ("com.teldalia.kt.gamepush".equals(action)) {
            if (result.contains(",")) {
                ActivityGameCourse.onCommandMessage(activity, result);
            } else {
                ActivityGameCourse.onRecordUpdated(activity, result);
            }
        } else if (msg.what == SocketClient.DISCONNECTED && activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }
}

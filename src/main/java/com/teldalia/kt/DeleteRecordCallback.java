package com.teldalia.kt;

import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.loc.data.ChatBean;

import java.io.File;

/**
 * After a chat record was deleted from the store: its voice file goes too (when known) and the
 * list is read again.
 */
class DeleteRecordCallback implements DataManager.Callback {
    private final ActivityChat activity;
    private final ChatBean bean;

    DeleteRecordCallback(ActivityChat activity) {
        this(activity, null);
    }

    DeleteRecordCallback(ActivityChat activity, ChatBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onResult(boolean success, Object result) {
        if (!success) {
            return;
        }
        if (bean != null) {
            File file = bean.getRecordeFile(activity);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.loadChats(activity.currentImei);
                activity.chatAdapter.notifyDataSetChanged();
            }
        });
    }
}

package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.teldalia.kt.adapter.MessageAdapter;
import com.teldalia.kt.beens.PushMessageBatch;
import com.teldalia.kt.beens.PushMessageText;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.utils.AppUtils;

/**
 * The message list: 0 loads the kept push messages into the list; MessageAdapter.MSG_DELETE takes
 * one message (obj) out.
 */
class MessageListHandler extends Handler {
    private final ActivityMyMessage activity;

    MessageListHandler(ActivityMyMessage activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.messages.clear();
            for (PushMessageBatch batch : DataManager.getInstance(activity).getPushMessages(
                    AppUtils.getString(activity, "key_nameex", SocketClient.DEFAULT_VALUE))) {
                activity.messages.addAll(batch.parseData2TextList());
            }
            activity.messageAdapter.setMessages(activity.messages);
            activity.deleteButton.setVisibility(activity.messages.isEmpty() ? View.GONE : View.VISIBLE);
        } else if (msg.what == MessageAdapter.MSG_DELETE && msg.obj instanceof PushMessageText) {
            activity.messages.remove(msg.obj);
            activity.messageAdapter.notifyDataSetChanged();
        }
    }
}

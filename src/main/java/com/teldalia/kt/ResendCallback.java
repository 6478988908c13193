package com.teldalia.kt;

import android.app.Activity;
import android.app.Dialog;

import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.longsocket.SocketClient;

import java.io.File;

/**
 * A failed voice message was set back to "sending" in the store: it is sent again and the list
 * redrawn.
 */
class ResendCallback implements DataManager.Callback {
    private final Dialog dialog;
    private final ChatBean chat;
    private final File file;

    ResendCallback(Dialog dialog, ChatBean chat, File file) {
        this.dialog = dialog;
        this.chat = chat;
        this.file = file;
    }

    @Override
    public void onResult(boolean success, Object result) {
        if (!success) {
            return;
        }
        chat.setSendState(0);
        SocketClient.sendVoice(chat, file);
        Activity owner = dialog.getOwnerActivity();
        if (owner instanceof ActivityChat) {
            ((ActivityChat) owner).chatAdapter.notifyDataSetChanged();
        }
    }
}

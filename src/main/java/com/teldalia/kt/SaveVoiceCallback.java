package com.teldalia.kt;

import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.longsocket.SocketClient;

import java.io.File;

/**
 * A new voice message was stored: it joins the list and is sent to the watch. The message gets
 * its packet id (source ID) before it is stored, so the answers can find it.
 */
class SaveVoiceCallback implements DataManager.Callback {
    private final ActivityChat activity;
    private final ChatBean chat;
    private final File file;

    SaveVoiceCallback(ActivityChat activity, ChatBean chat, File file) {
        this.activity = activity;
        this.chat = chat;
        this.file = file;
        if (chat.getSourceID() == null) {
            chat.setSourceID(String.valueOf(chat.getTime()));
        }
    }

    @Override
    public void onResult(boolean success, Object result) {
        if (!success) {
            return;
        }
        File target = chat.getRecordeFile(activity);
        File voice = file;
        if (target != null && !target.equals(file) && file.renameTo(target)) {
            voice = target;
        }
        activity.addChat(chat);
        SocketClient.sendVoice(chat, voice);
    }
}

package com.teldalia.kt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldalia.kt.loc.data.ChatBean;

/**
 * Answers about voice messages of this watch ("imei", packet id "id"): sent, not online (kept by
 * the server, so delivered), timed out (failed), and receiverVoiceOk: a new voice from the watch
 * (with "ChatBean") reloads the list, otherwise the watch has read the message.
 */
class VoiceReceiver extends BroadcastReceiver {
    private final ActivityChat activity;

    VoiceReceiver(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String imei = intent.getStringExtra("imei");
        String id = intent.getStringExtra("id");
        if (action == null || imei == null || !imei.equals(activity.currentImei)) {
            return;
        }
        if ("com.example.utils.receiverVoiceOk".equals(action)) {
            if (intent.hasExtra("ChatBean")) {
                activity.loadChats(imei);
                activity.chatAdapter.notifyDataSetChanged();
            } else if (id != null) {
                activity.markRead(imei, id);
            }
            return;
        }
        ChatBean chat = find(id);
        if (chat == null) {
            return;
        }
        if ("com.example.utils.sendVoiceOkImei".equals(action)
                || "com.example.utils.sendVoiceNotOnLineImei".equals(action)) {
            activity.updateSendState(imei, chat.getId());
        } else if ("com.example.utils.sendVoiceOverTimeImei".equals(action)) {
            activity.markSent(imei, chat.getId());
        }
    }

    private ChatBean find(String sourceId) {
        if (sourceId == null) {
            return null;
        }
        for (int i = activity.chatRecords.size() - 1; i >= 0; i--) {
            ChatBean chat = activity.chatRecords.get(i);
            if (sourceId.equals(chat.getSourceID())) {
                return chat;
            }
        }
        return null;
    }
}

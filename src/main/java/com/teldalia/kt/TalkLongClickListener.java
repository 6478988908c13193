package com.teldalia.kt;

import android.view.View;

import com.teldalia.kt.utils.MyMediaPlayer;

/**
 * A long press on the talk button starts recording a voice message, into the folder the chat
 * records read their files from (ChatBean.getRecordeFile).
 */
class TalkLongClickListener implements View.OnLongClickListener {
    private final ActivityChat activity;

    TalkLongClickListener(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        MyMediaPlayer player = MyMediaPlayer.getInstance(activity, LoveSdk.getLoveSdk().getUuid());
        if (!player.startRecording(ActivityChat.MAX_VOICE_DURATION, null)) {
            return false;
        }
        player.startRecorder();
        activity.chatMode = "talk";
        activity.recordCanceled = false;
        activity.talkStartTime = System.currentTimeMillis();
        activity.startRecording();
        return true;
    }
}

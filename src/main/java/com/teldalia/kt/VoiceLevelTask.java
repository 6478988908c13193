package com.teldalia.kt;

import com.teldalia.kt.utils.MyMediaPlayer;

import java.util.TimerTask;

/**
 * While recording, shows the microphone level as one of the VOICE_LEVEL_ICONS (not while the
 * finger is off the button, where the cancel icon stays).
 */
class VoiceLevelTask extends TimerTask {
    private final ActivityChat activity;

    VoiceLevelTask(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.recording || activity.recordCanceled) {
            return;
        }
        int amplitude = MyMediaPlayer.getInstance(activity).getMaxAmplitude();
        final int level = Math.min(ActivityChat.VOICE_LEVEL_ICONS.length - 1,
                amplitude * ActivityChat.VOICE_LEVEL_ICONS.length / 32768);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.recording && !activity.recordCanceled) {
                    activity.stateIcon.setBackgroundResource(ActivityChat.VOICE_LEVEL_ICONS[level]);
                }
            }
        });
    }
}

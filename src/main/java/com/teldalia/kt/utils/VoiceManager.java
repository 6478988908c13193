/*
 * Switches the device between a call-style audio mode with the speakerphone off and normal mode
 * with it on, and reports whether a call mode is active. One lazily created instance wraps the
 * AudioManager taken from the first context passed to getInstance.
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

/**
 * 语音通话设置
 */

public class VoiceManager {
    private static VoiceManager voiceManager;

    private AudioManager audioManager;

    private VoiceManager(Context context) {
        // Only the AudioManager is kept, not the context itself.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static VoiceManager getInstance(Context context) {
        if (voiceManager == null) {
            // The second null check inside the lock keeps two threads that both saw null from
            // creating two instances.
            synchronized (VoiceManager.class) {
                if (voiceManager == null) {
                    voiceManager = new VoiceManager(context);
                }
            }
        }
        return voiceManager;
    }

    /**
     * 设置扬声器
     */
    public void disableSpeakerphone() {
        audioManager.setSpeakerphoneOn(false);
    }

    /**
     * 通话模式 正常模式 近距离模式
     */
    public void enableCommunicationMode() {
        // API 21 and above get MODE_IN_COMMUNICATION; older versions fall back to MODE_IN_CALL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        audioManager.setSpeakerphoneOn(false);
    }
    public void enableNormalMode() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // The speakerphone is turned back on, so normal mode plays through the loudspeaker.
        audioManager.setSpeakerphoneOn(true);
    }

    public boolean isInCall() {
        int mode = audioManager.getMode();
        // This matches either mode that enableCommunicationMode may set, and it also reads true
        // when anything else on the device set one of them.
        return mode == AudioManager.MODE_IN_COMMUNICATION || mode == AudioManager.MODE_IN_CALL;
    }
}

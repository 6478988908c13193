/*
 * Requests and abandons music-stream audio focus for AudioPlayer and reacts to focus changes.
 * Permanent loss pauses and gives up focus. Transient loss pauses but keeps the request, so
 * playback resumes on regain. Ducking halves the volume until focus returns. On versions where
 * CheckVersion.isVersionLow21() is true, the media button receiver is registered alongside focus
 * and removed when focus is abandoned.
 */
package com.teldalia.kt.player;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;

import com.teldalia.kt.utils.CheckVersion;

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    private AudioManager audioManager;
    private ComponentName receiverName;
    /**
     * Set only on transient loss, so AUDIOFOCUS_GAIN resumes playback only after a transient
     * pause. After a permanent loss the user must restart playback.
     */
    private boolean pausedByFocusLoss;

    public AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        receiverName = new ComponentName(context.getPackageName(),
                RemoteControlReceiver.class.getName());
        // The media button receiver is registered on construction and on each focus request,
        // and removed in abandonFocus.
        registerMediaButton();
    }

    private void unregisterMediaButton() {
        if (CheckVersion.isVersionLow21()) {
            if (receiverName != null) {
                audioManager.unregisterMediaButtonEventReceiver(receiverName);
            }
        }
    }

    private void registerMediaButton() {
        if (CheckVersion.isVersionLow21()) {
            if (receiverName != null) {
                audioManager.registerMediaButtonEventReceiver(receiverName);
            }
        }
    }

    public void abandonFocus() {
        audioManager.abandonAudioFocus(this);
        unregisterMediaButton();
    }

    public boolean requestFocus() {
        registerMediaButton();
        // Returns true only when the system grants full focus on the music stream;
        // AudioPlayer.resume starts playback only in that case.
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                AudioPlayer.get().pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Passes false so focus is not abandoned, which lets the system send
                // AUDIOFOCUS_GAIN back to this listener.
                AudioPlayer.get().pauseAbandonFocus(false);
                pausedByFocusLoss = true;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Ducking halves both channels; the AUDIOFOCUS_GAIN branch restores them to 1.0
                // whether or not playback was paused.
                AudioPlayer.get().getMediaPlayer().setVolume(0.5f, 0.5f);
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (pausedByFocusLoss) {
                    AudioPlayer.get().resume();
                }
                AudioPlayer.get().getMediaPlayer().setVolume(1.0f, 1.0f);
                pausedByFocusLoss = false;
                break;
        }
    }

}

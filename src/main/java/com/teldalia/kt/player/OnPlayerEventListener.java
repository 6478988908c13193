package com.teldalia.kt.player;

/**
 * Events of the shared AudioPlayer.
 */
public interface OnPlayerEventListener {

    /**
     * The current track changed (called when its preparation starts).
     */
    void onChange(Music music);

    void onPlayerStart();

    void onPlayerPause();

    /**
     * Playback position in milliseconds.
     */
    void onPublish(int progress);

    /**
     * Buffered share of the track in percent.
     */
    void onBufferingUpdate(int percent);
}

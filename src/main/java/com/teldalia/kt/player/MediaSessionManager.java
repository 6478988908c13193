package com.teldalia.kt.player;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

/**
 * Publishes the current track and play state of the shared AudioPlayer to the system media
 * session (lock screen, headset and car controls) and passes the session's transport controls
 * back to the player. Until init runs (PlayService.onCreate) the updates are skipped.
 */
public class MediaSessionManager {
    private static final String TAG = "MediaSessionManager";
    private static final long MEDIA_SESSION_ACTIONS = PlaybackState.ACTION_PLAY
            | PlaybackState.ACTION_PAUSE
            | PlaybackState.ACTION_PLAY_PAUSE
            | PlaybackState.ACTION_SKIP_TO_NEXT
            | PlaybackState.ACTION_SKIP_TO_PREVIOUS
            | PlaybackState.ACTION_STOP
            | PlaybackState.ACTION_SEEK_TO;

    private MediaSession mediaSession;

    private static class SingletonHolder {
        private static final MediaSessionManager instance = new MediaSessionManager();
    }

    public static MediaSessionManager get() {
        return SingletonHolder.instance;
    }

    private MediaSessionManager() {
    }

    public void init(Context context) {
        mediaSession = new MediaSession(context, TAG);
        mediaSession.setCallback(callback);
        mediaSession.setActive(true);
    }

    public void updatePlaybackState() {
        if (mediaSession == null) {
            return;
        }
        int state = (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPreparing())
                ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED;
        mediaSession.setPlaybackState(new PlaybackState.Builder()
                .setActions(MEDIA_SESSION_ACTIONS)
                .setState(state, AudioPlayer.get().getCurrentPosition(), 1)
                .build());
    }

    public void updateMetaData(Music music) {
        if (mediaSession == null) {
            return;
        }
        if (music == null) {
            mediaSession.setMetadata(null);
            return;
        }
        mediaSession.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, music.getTitle())
                .putString(MediaMetadata.METADATA_KEY_ARTIST, music.getArtist())
                .putLong(MediaMetadata.METADATA_KEY_DURATION, music.getDuration())
                .build());
    }

    public void release() {
        if (mediaSession != null) {
            mediaSession.setCallback(null);
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
        }
    }

    private MediaSession.Callback callback = new MediaSession.Callback() {
        @Override
        public void onPlay() {
            AudioPlayer.get().togglePlay();
        }

        @Override
        public void onPause() {
            AudioPlayer.get().togglePlay();
        }

        @Override
        public void onSkipToNext() {
            AudioPlayer.get().playNext();
        }

        @Override
        public void onSkipToPrevious() {
            AudioPlayer.get().playPrevious();
        }

        @Override
        public void onStop() {
            AudioPlayer.get().stop();
        }

        @Override
        public void onSeekTo(long pos) {
            AudioPlayer.get().seekTo((int) pos);
        }
    };
}

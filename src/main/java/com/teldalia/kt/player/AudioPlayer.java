/*
 * Keeps one app-wide MediaPlayer, a playlist and a four-value state. The current index lives in
 * Preferences and is read through getPlayPosition, which resets it when it falls out of range.
 * init must run before any other call, since the player, handler, context and focus manager are
 * created there. play resets the player and prepares it asynchronously. When preparation finishes,
 * resume starts playback once audio focus is granted, and completion advances through playNext
 * according to the saved play mode. Every transition notifies the listeners and
 * MediaSessionManager. The noisy-audio receiver stays registered only while playing.
 */
package com.teldalia.kt.player;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AudioPlayer {

    /**
     * Interval in milliseconds between progress updates sent to listeners.
     */
    private static final long TIME_UPDATE = 300L;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;

    private MediaPlayer mediaPlayer;
    private Context context;
    private IntentFilter noisyFilter;
    private NoisyAudioStreamReceiver noisyReceiver;
    private Handler handler;
    private final List<OnPlayerEventListener> listeners = new ArrayList<>();
    /**
     * play sets PREPARING, resume sets PLAYING, pause sets PAUSE, and stop or a failed
     * setDataSource sets IDLE.
     */
    private int state = STATE_IDLE;
    private List<Music> playlist;
    private AudioFocusManager focusManager;

    /**
     * The instance is created when the holder class is first loaded, which happens on the first
     * get() call; the JVM's class initialization makes this thread-safe.
     */
    private static class InstanceHolder {
        private static AudioPlayer instance = new AudioPlayer();
    }

    public static AudioPlayer get() {
        return AudioPlayer.InstanceHolder.instance;
    }

    private AudioPlayer() {
    }

    private void savePlayPosition(int position) {
        Preferences.savePlayPosition(position);
    }

    /**
     * @param music 添加歌曲到当前播放列表
     */
    public void addMusic(Music music) {
        if (playlist == null) {
            playlist = new ArrayList<>();
        }
        // indexOf compares with Music.equals, so a song already in the list is replayed at its
        // index instead of being added twice.
        int position = playlist.indexOf(music);
        if (position < 0) {
            playlist.add(music);
            position = playlist.size() - 1;
        }
        play(position);
    }

    public void addListener(OnPlayerEventListener onPlayerEventListener) {
        if (!listeners.contains(onPlayerEventListener)) {
            listeners.add(onPlayerEventListener);
        }
    }

    /**
     * @return 当前播放进度
     */
    public long getCurrentPosition() {
        // The player is queried only in the playing or paused states; in every other state the
        // position is 0.
        return isPlaying() || isPaused() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    /**
     * @param position 从列表内移除一首歌
     */
    public void delete(int position) {
        // Read before the removal, so playPos and position both refer to the list as it was.
        int playPos = getPlayPosition();
        Music music = playlist.remove(position);

        // Removing a song before the current one moves the current song down one slot. For
        // example, deleting index 1 while index 3 plays saves 2.
        if (playPos > position) {
            savePlayPosition(--playPos);
        } else if (playPos == position) {
            if (isPlaying() || isPreparing()) {
                // Steps back one so that playNext's +1 in the default mode lands on the song that
                // moved into the deleted slot. Deleting playing index 2 saves 1, and then 2 is
                // played. Deleting playing index 0 saves the last index, so that 0 is played.
                savePlayPosition(playPos > 0 ? playPos - 1 : playlist.size() - 1);
                playNext();
            } else {
                // A paused or idle current song is stopped instead of replaced; listeners receive
                // whatever song now sits at the clamped index, or null if the list is empty.
                stop();
                for (OnPlayerEventListener listener : listeners) {
                    listener.onChange(getCurrentMusic());
                }
            }
        }

    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public List<Music> getPlaylist() {
        return playlist;
    }

    public Music getCurrentMusic() {
        return playlist.isEmpty() ? null : playlist.get(getPlayPosition());
    }

    public int getPlayPosition() {
        int position = Preferences.getPlayPosition();
        // A stale index is replaced with 0 and saved. For example, a stored 5 with a three-song
        // list becomes 0.
        if (position < 0 || position >= playlist.size()) {
            position = 0;
            Preferences.savePlayPosition(position);
        }
        return position;
    }

    public void init(Context context) {
        // The application context is kept because it is used to register and unregister the noisy
        // receiver across many play cycles.
        this.context = context.getApplicationContext();
        playlist = new ArrayList<>();
        focusManager = new AudioFocusManager(context);
        mediaPlayer = new MediaPlayer();
        handler = new Handler(Looper.getMainLooper());
        noisyReceiver = new NoisyAudioStreamReceiver();
        noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playNext();
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // If stop ran while preparing, the state is IDLE and the prepared song is not
                // started.
                if (isPreparing())
                    resume();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                for (OnPlayerEventListener listener : listeners) {
                    listener.onBufferingUpdate(percent);
                }
            }
        });
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public boolean isPaused() {
        return state == STATE_PAUSE;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    public void playNext() {
        if (playlist.isEmpty()) return;
        PlayModeEnum playMode = PlayModeEnum.valueOf(Preferences.getPlayMode());
        switch (playMode) {
            case SHUFFLE:
                play(new Random().nextInt(playlist.size()));
                break;
            case SINGLE:
                play(getPlayPosition());
                break;
            // Any mode other than SHUFFLE and SINGLE steps forward by one; play wraps the index
            // past the end back to 0.
            default:
                play(getPlayPosition() + 1);
                break;
        }
    }

    public void pause() {
        pauseAbandonFocus(true);
    }

    public void pauseAbandonFocus(boolean abandonFocus) {
        // Acting only in PLAYING pairs each unregisterReceiver with the registerReceiver that
        // resume made on entering that state.
        if (!isPlaying()) {
            return;
        }
        mediaPlayer.pause();
        state = STATE_PAUSE;

        // Stops the progress loop that resume started with handler.post.
        handler.removeCallbacks(progressRunnable);
        MediaSessionManager.get().updatePlaybackState();
        context.unregisterReceiver(noisyReceiver);
        if (abandonFocus)
            focusManager.abandonFocus();
        for (OnPlayerEventListener listener : listeners) {
            listener.onPlayerPause();
        }
    }

    public void play(int position) {
        if (playlist.isEmpty() || mediaPlayer == null)
            return;

        // Out-of-range indexes wrap around. With four songs, play(4) plays index 0 and play(-1)
        // plays index 3.
        if (position < 0) {
            position = playlist.size() - 1;
        } else if (position >= playlist.size()) {
            position = 0;
        }
        savePlayPosition(position);
        Music music = getCurrentMusic();
        // Releases the noisy receiver, focus and progress loop of a playing song before the reset.
        pause();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(music.getPath());
            mediaPlayer.prepareAsync();
            // The state is set only after prepareAsync returns, so onPrepared later sees PREPARING
            // and calls resume.
            state = STATE_PREPARING;
            for (OnPlayerEventListener listener : listeners) {
                listener.onChange(music);
            }
            MediaSessionManager.get().updateMetaData(music);
            MediaSessionManager.get().updatePlaybackState();
        } catch (IOException e) {
            // When setDataSource fails, listeners and the media session get no update; the state
            // just returns to IDLE.
            state = STATE_IDLE;
            e.printStackTrace();
        }
    }

    public void togglePlay() {
        // Toggling during preparation cancels it through stop; from IDLE the saved position is
        // played.
        if (isPreparing()) {
            stop();
        } else if (isPlaying()) {
            pause();
        } else if (isPaused()) {
            resume();
        } else {
            play(getPlayPosition());
        }
    }

    public void playPrevious() {
        if (playlist.isEmpty()) return;
        PlayModeEnum playMode = PlayModeEnum.valueOf(Preferences.getPlayMode());
        switch (playMode) {
            case SHUFFLE:
                play(new Random().nextInt(playlist.size()));
                break;
            case SINGLE:
                play(getPlayPosition());
                break;
            default:
                play(getPlayPosition() - 1);
                break;
        }
    }

    public void removeListener(OnPlayerEventListener onPlayerEventListener) {
        listeners.remove(onPlayerEventListener);
    }

    public void seekTo(int position) {
        if (isPlaying() || isPaused()) {
            mediaPlayer.seekTo(position);
            MediaSessionManager.get().updatePlaybackState();
            for (OnPlayerEventListener listener : listeners) {
                listener.onPublish(position);
            }
        }
    }

    public void resume() {
        if (!isPreparing() && !isPaused()) {
            return;
        }
        // Without focus the state stays PREPARING or PAUSE and nothing starts.
        if (focusManager.requestFocus()) {
            mediaPlayer.start();
            state = STATE_PLAYING;
            handler.post(progressRunnable);
            MediaSessionManager.get().updatePlaybackState();
            context.registerReceiver(noisyReceiver, noisyFilter);
            for (OnPlayerEventListener listener : listeners) {
                listener.onPlayerStart();
            }
        }
    }

    public void stop() {
        // pause releases the receiver, focus and progress loop only if a song was playing; the
        // reset then discards the data source.
        if (isIdle()) return;
        pause();
        mediaPlayer.reset();
        state = STATE_IDLE;
    }

    // Publishes the playback position to listeners while playing
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                for (OnPlayerEventListener listener : listeners) {
                    listener.onPublish(mediaPlayer.getCurrentPosition());
                }
            }
            // The runnable re-posts itself every TIME_UPDATE even when not playing, until pause
            // removes it; it publishes only in the PLAYING state.
            handler.postDelayed(this, TIME_UPDATE);
        }
    };
}

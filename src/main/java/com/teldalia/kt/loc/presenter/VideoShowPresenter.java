/*
 * Plays a chat video through a MediaPlayer drawn on a SurfaceHolder, reports to an IVideoShowView,
 * and drives a SeekBar from a Handler loop that reposts itself every second. restoreArguments
 * loads the current chat item, its index and the gallery list from a Bundle. selectVideo switches
 * to another list item and sets the file that saveVideo registers with MediaStore. preparePlayer
 * builds a fresh player and prepares it asynchronously; onPrepared then sizes the seek bar to the
 * duration, starts the progress loop and begins playback one second later. Completion and
 * releaseAll stop and release the player and drop the pending Handler work.
 */
package com.teldalia.kt.loc.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.IVideoShowView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class VideoShowPresenter implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener {
    /**
     * Playback position in milliseconds, recorded on pause and when seeking from the bar.
     */
    private int currentPosition;
    private Context context;
    private IVideoShowView view;
    private String accountName;
    private MediaPlayer mediaPlayer;
    private String videoPath;
    /**
     * Only selectVideo assigns this, so saveVideo needs a selectVideo call first.
     */
    private File videoFile;
    private String title = "";
    private int index = 0;
    private ChatBean chatBean;
    int counter = 0;

    private boolean playable = true;
    private boolean prepared = false;
    private ArrayList<ChatBean> videoList = new ArrayList<>();

    ImageView pauseButton;

    /**
     * Bitmaps keyed by a long id, handed out through getThumbnailCache and emptied by releaseAll.
     */
    private HashMap<Long, Bitmap> thumbnailCache = new HashMap<>();

    /**
     * Becomes initialPosition once playback actually starts after preparation, and goes back to -1
     * if that start throws; -1 also means no start has happened yet.
     */
    private int startPosition = -1;
    private int initialPosition;

    public VideoShowPresenter(Context context, IVideoShowView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Stops and releases the player, then clears every callback and message on the handler, which
     * also ends the progress loop, and finally tells the view playback is over. Errors from a
     * player that is already released are swallowed, so the view is still notified.
     */
    private void onPlayFinished() {
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
            handler.removeCallbacksAndMessages(null);
        } catch (Throwable throwable) {
            // nop
        }

        if (Utils.isODM) {
            if (view != null) {
                view.notifyPlayComplete();
            }
        } else {
            if (view != null) {
                view.notifyPlayComplete();
            }
        }
    }

    /**
     * Records where playback stopped and halts the per-second seek bar updates; startPlayback
     * resumes both.
     */
    private void pausePlayback() {
        mediaPlayer.pause();
        currentPosition = mediaPlayer.getCurrentPosition();
        handler.removeCallbacks(progressRunnable);
    }

    private void startPlayback() {
        mediaPlayer.start();
        handler.post(progressRunnable);
    }

    /**
     * Only num 1 writes anything: it inserts a MediaStore video row titled "video-" plus the
     * current title, pointing at videoFile, then shows a success toast. Any failure is printed and
     * no toast appears.
     */
    public void saveVideo(int num) {
        if (num == 1) {
            try {
                // 保存数据库
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Video.Media.TITLE, "video-" + title);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
                context.getContentResolver().insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                view.notifyToast(context.getResources().getString(R.string.saved_successful));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public HashMap<Long, Bitmap> getThumbnailCache() {
        return thumbnailCache;
    }

    /**
     * Prints only the minute and second fields of the epoch-based Date. Zero or negative input
     * gives 00:00. Under a whole-hour zone offset, 65,000 ms gives 01:05, while 3,725,000 ms (1 h
     * 2 min 5 s) wraps to 02:05.
     */
    public String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        if (time <= 0) {
            return "00:00";
        }
        Date d1 = new Date(time);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(d1);
        return sdf.format(gc.getTime());
    }

    /**
     * Grabs a frame of the video at the given thumbnail kind, then scales and center-crops it to
     * width by height; OPTIONS_RECYCLE_INPUT lets the intermediate full frame be recycled.
     */
    public Bitmap createThumbnail(String filePath, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    public int getIndex() {
        return index;
    }


    public int getStartPosition() {
        return startPosition;
    }

    /**
     * Marks the entry as read in the database under the logged-in account and the current wearer's
     * imei, passing the entry id as a string, then mirrors the flag on the in-memory bean. If
     * anything throws, such as an out-of-range position or no current wearer, the error is ignored
     * and the in-memory flag stays as it was.
     */
    public void markAsRead(int position) {
        try {
            LoveAroundDataBase.getInstance(context).markVoiceRead(accountName, LoveSdk.getLoveSdk().currentWearer.imei, videoList.get(position).getId() + "", null);
            videoList.get(position).setHasRead(1);
        } catch (Exception e) {
            // nop
        }
    }

    public void restoreArguments(Bundle bundle) {
        // Read from shared preferences on every call, even with a null bundle.
        accountName = Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod);

        if (null != bundle) {
            if (bundle.containsKey("chatbean")) {

                chatBean = bundle.getParcelable("chatbean");
                title = chatBean.getTimeString();
            }

            if (bundle.containsKey("position")) {
                index = bundle.getInt("position");
            }

            // The gallery is pushed to the view only for a non-empty list; a null or empty list
            // still replaces videoList.
            if(bundle.containsKey("list")) {
                videoList = bundle.getParcelableArrayList("list");
                if (videoList != null && videoList.size() > 0) {
                    view.updateGallery(videoList, index);
                }
            }
        }
        // chatBean must be set by now, either from this bundle or by an earlier selectVideo. The
        // player itself takes its path from preparePlayer's argument, not from this field.
        videoPath = chatBean.getVideoFile(context).getAbsolutePath();
        view.updateTitle(title);
    }

    /**
     * Starts asynchronous preparation of a new player on the given surface and remembers position
     * so onPrepared can publish it as startPosition. If setting the source or display throws,
     * onPlayFinished tears the player down at once and the view is told playback completed.
     */
    public void preparePlayer(SurfaceHolder surfaceHolder, String videoPath, int position) {
        this.initialPosition = position;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        prepared = false;
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            onPlayFinished();
        }
    }

    /**
     * Final teardown: afterwards context and view are null, so calls that use either no longer
     * work.
     */
    public void releaseAll() {
        handler.removeCallbacksAndMessages(null);

        try {
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Throwable throwable) {
            // ignore
        }
        if (thumbnailCache != null) {
            thumbnailCache.clear();
        }

        context = null;
        view = null;
    }

    public void stopPlaying() {
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Throwable throwable) {
            // nop
        }
    }

    /**
     * Returns true when it has just paused a playing video. It returns false when it has started
     * playback or when anything threw, such as being called after the player was released.
     */
    public boolean togglePlayPause() {
        boolean playing = true;
        try {
            if (mediaPlayer.isPlaying()) {
                pausePlayback();
                playing = true;
            } else {
                startPlayback();
                playing = false;
            }
        } catch (Exception ex) {
            playing = false;
            ex.getCause();
        }

        return playing;
    }

    /**
     * Copies the player position to the seek bar and reposts itself every 1000 ms until removed.
     * Errors are swallowed, so the loop keeps running even without a seek bar or player.
     */
    Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
            } catch (Throwable throwable) {
                // nop
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Created with the no-argument constructor, so its work runs on the looper of the thread that
     * constructs the presenter.
     */
    Handler handler = new Handler();

    public void stopProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onPlayFinished();
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        try {
            view.notifyOnPrepared(mp.getDuration());
            // setSeekBar has to be called before preparation ends. Otherwise setMax throws, the
            // catch below prints it, and neither the progress loop nor the delayed start is
            // scheduled.
            seekBar.setMax(mp.getDuration());
            handler.post(progressRunnable);
            // Playback begins one second after the view learns the duration; startPosition records
            // whether that start worked.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        mp.start();
                        startPosition = initialPosition;
                    } catch (Throwable throwable) {
                        startPosition = -1;
                    }

                }
            }, 1000);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public void onStop() {
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    /**
     * Returning false makes MediaPlayer go on to call the completion listener, so errors also end
     * in onPlayFinished.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Jumps to the seek bar's value, which is read as milliseconds because onPrepared set the bar
     * maximum to the duration. It then resumes playback, shows the pause icon and restarts the
     * progress loop. setPauseButton must have been called first.
     */
    public void seekAndPlay(SeekBar seekBar) {
        mediaPlayer.seekTo(seekBar.getProgress());
        currentPosition = seekBar.getProgress();
        mediaPlayer.start();

        pauseButton.setImageResource(R.drawable.pause_video);
        handler.post(progressRunnable);
    }

    SeekBar seekBar;

    public void setPauseButton(ImageView pauseButton) {
        this.pauseButton = pauseButton;
    }

    public void setStartPosition(int position) {
        this.startPosition = position;
    }

    /**
     * Switches the current item by list index and resolves its video file; the player is left as
     * it is.
     */
    public void selectVideo(int position) {
        this.index = position;
        chatBean = videoList.get(position);
        this.videoFile = chatBean.getVideoFile(context);
    }

    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    /**
     * For an already prepared player: reports the duration, restarts the progress loop and starts
     * playback one second later. It does not resize the seek bar or change startPosition.
     */
    public void startWhenReady() {
        try {
            view.notifyOnPrepared(mediaPlayer.getDuration());
            handler.post(progressRunnable);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        mediaPlayer.start();
                    } catch (Throwable throwable) {
                        // nop
                    }

                }
            }, 1000);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same teardown as stopPlaying: errors from an unprepared or already released player are
     * ignored, and handler callbacks keep running.
     */
    public void releasePlayer() {
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Throwable throwable) {
            // ignore
        }
    }
}

/*
 * Plays one story track in an audition screen: it picks the track from the launching intent or the
 * playlist held by ZSHKAuditionPresenter, starts playback, fills the track views and keeps them in
 * step with the shared AudioPlayer. onCreate builds the presenter before initView, and initView
 * hands the chosen track to refreshTrackView, which binds the views and registers this activity as
 * a player listener. Player callbacks (onPublish, onPlayerStart, onPlayerPause, onBufferingUpdate)
 * then drive the seek bar and the play/pause visuals. A confirm dialog pushes the track to the
 * wearer and saves it to the local database.
 */
package com.teldalia.kt.loc.activity.story;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.ZSHKAlbumChildBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.story.AuditionContact;
import com.teldalia.kt.loc.presenter.story.ZSHKAuditionPresenter;
import com.teldalia.kt.player.AudioPlayer;
import com.teldalia.kt.player.Music;
import com.teldalia.kt.player.OnPlayerEventListener;
import com.teldalia.kt.player.PlayzshkOnlineMusic;
import com.teldalia.kt.utils.OkHUtils;

/**
 * Acts as both the player's event listener and the presenter's view, so either side may call back
 * into it once registered.
 */
public class ZSHKAudionActivity extends BaseStoryActivity implements OnPlayerEventListener, AuditionContact.View {

    private ZSHKAuditionPresenter mPresenter;
    private ImageView playingButton;
    // 动画控制
    private Animation mAnimation;
    /**
     * Track shown and acted on by the buttons; set in initView and replaced when the previous or
     * next button is pressed.
     */
    private ZSHKAlbumChildBean.DataBean.ListBean mPlayTrack;
    private SeekBar mStoryProgress;
    private TextView mProgressTime;
    private ImageView mPlayStop;
    private Button mPushButton;
    private boolean isZSHK = false;
    /**
     * Progress in milliseconds at the last time label update, so the label is only rewritten once
     * progress has moved by a full second.
     */
    private int mLastProgress;
    private TextView mPushedTag;
    /**
     * True while the user drags the seek bar, so onPublish does not pull the thumb away from the
     * finger.
     */
    private boolean isDraggingProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audition);

        // The presenter must exist before initView runs, because initView calls it to select,
        // report and index the track.
        mPresenter = new ZSHKAuditionPresenter(this, this);

        initTitleBar();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the process-wide AudioPlayer so it no longer calls into a destroyed
        // activity.
        AudioPlayer.get().removeListener(this);
        mPresenter.start();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.removeItem(mPlayTrack);
    }

    private void initTitleBar() {
        ((ImageView) findViewById(R.id.img_back_btn)).setOnClickListener(mClickListener);
        ((TextView) findViewById(R.id.txt_view_title)).setText(R.string.audition_title);
        ((ImageView) findViewById(R.id.img_search_btn)).setVisibility(View.GONE);
    }

    /**
     * Chooses the track to show and, unless it returns early, binds the screen and reports the
     * play event with the album id.
     */
    private void initView() {
        playingButton = (ImageView) findViewById(R.id.img_playing_btn);
        playingButton.setBackgroundResource(R.drawable.story_state_pause);
        mAnimation = AnimationUtils.loadAnimation(ZSHKAudionActivity.this, R.anim.story_state_anim);
        mAnimation.setInterpolator(new LinearInterpolator());

        Intent intent = getIntent();

        this.isZSHK = intent.getBooleanExtra("isZSHK", false);
        String accessToken = intent.getStringExtra("accessToken");

        // A parcelable track under "trackClick" wins; otherwise a title under "trackRecord" is
        // looked up in the local database, which may yield null.
        if (intent.hasExtra("trackClick")) {
            mPlayTrack = intent.getParcelableExtra("trackClick");
        } else if (intent.hasExtra("trackRecord")) {
            String trackRecordTitle = intent.getStringExtra("trackRecord");
            LoveAroundDataBase instance = LoveAroundDataBase.getInstance(ZSHKAudionActivity.this);
            mPlayTrack = instance.findPlayingProgramByTitle(trackRecordTitle);
        }

        // 播放音乐
        if (mPlayTrack != null) {
            // A track from the intent is loaded and started fresh before the views are bound.
            play(mPlayTrack);
            mPresenter.selectAlbumItem(mPlayTrack);
        } else {
            // With no track given and the player neither playing nor paused, nothing is playing to
            // show, so setup stops here and the views are never bound.
            if (!AudioPlayer.get().isPlaying() && !AudioPlayer.get().isPaused()) {
                return;
            }
            // With no track given but audio already playing or paused, the screen follows the
            // presenter's previous item instead of starting new playback.
            mPlayTrack = mPresenter.getPreviousItem();
            mPresenter.selectAlbumItem(mPlayTrack);
        }

        String albumId = mPlayTrack.albumId;
        refreshTrackView(mPlayTrack);
        // 调用api
        mPresenter.reportPlayEvent(accessToken,
                String.valueOf(albumId));

        // 第一次加载也调用
        mPresenter.indexOfItem(mPlayTrack);
    }

    /**
     * Loads the track asynchronously through PlayzshkOnlineMusic and adds the resulting Music to
     * the shared player only when loading succeeds; preparation and failure are ignored.
     */
    private void play(final ZSHKAlbumChildBean.DataBean.ListBean track) {
        mPresenter.selectAlbumItem(this.mPlayTrack);
        new PlayzshkOnlineMusic(this, track) {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onExecuteSuccess(Music music) {
                AudioPlayer.get().addMusic(music);
            }

            @Override
            public void onExecuteFail(Exception e) {
            }
        }.execute();
    }

    /**
     * 显示音乐信息
     */
    private void refreshTrackView(ZSHKAlbumChildBean.DataBean.ListBean listBean) {

        // Copies the fields used below; duration is in seconds, as the seek bar maximum of
        // duration * 1000 milliseconds shows.
        String playurl = listBean.programUrl;
        String albumName = listBean.albumName;
        String albumImageUrl = listBean.thumbnailUrl;
        String title = listBean.programName;
        int duration = listBean.duration;
        String trackId = listBean.programId;

        TextView txt_album_name = (TextView) findViewById(R.id.txt_story_album_class);
        txt_album_name.setText(albumName);
        // Glide 加载默认图片
        ImageView img_album_image = (ImageView) findViewById(R.id.img_default_place);
        Glide.with(this).load(albumImageUrl).asBitmap().placeholder(com.teldalia.kt.R.drawable.play_story_default_image).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(com.teldalia.kt.R.drawable.play_story_default_image).into(img_album_image);

        // 是否上表显示
        mPushedTag = (TextView) findViewById(R.id.txt_pushed_tag);
        boolean pushed = false;
        LoveAroundDataBase instance = LoveAroundDataBase.getInstance(this);
        // The pushed state, read by program id, decides the push button's text, colour and
        // selection further down.
        pushed = instance.isTrackPushedById(String.valueOf(trackId));

        TextView txt_story_title = (TextView) findViewById(R.id.txt_playing_story_title);
        txt_story_title.setText(title);

        mProgressTime = (TextView) findViewById(R.id.txt_story_progress_time);
        TextView totalTime = (TextView) findViewById(R.id.txt_story_total_time);

        // The player reports milliseconds; dividing by 1000 gives whole seconds for the label, and
        // 0 shows the default start time string instead.
        int time = (int) (AudioPlayer.get().getCurrentPosition() / 1000);
        if (time != 0) {
            mProgressTime.setText(OkHUtils.toTime(time));
        } else {
            mProgressTime.setText(R.string.default_time_begin);
        }
        totalTime.setText(OkHUtils.toTime(duration));

        mStoryProgress = (SeekBar) findViewById(R.id.img_story_progress);
        int current = (int) (AudioPlayer.get().getCurrentPosition());
        // The seek bar works in milliseconds: a 180-second track gives a maximum of 180000, and
        // the player's current position is used directly as progress.
        mStoryProgress.setMax(duration * 1000);
        mStoryProgress.setProgress(current);
        mStoryProgress.setSecondaryProgress(current);
        mStoryProgress.setOnSeekBarChangeListener(mChangeListener);

        ImageView img_last_story = (ImageView) findViewById(R.id.img_last_story);
        mPlayStop = (ImageView) findViewById(R.id.img_play_stop);
        ImageView img_next_story = (ImageView) findViewById(R.id.img_next_story);

        img_last_story.setOnClickListener(mClickListener);
        mPlayStop.setOnClickListener(mClickListener);
        img_next_story.setOnClickListener(mClickListener);

        mPushButton = (Button) findViewById(R.id.btn_push_to_watch);
        if (pushed) {
            mPushButton.setTextColor(getResources().getColor(com.teldalia.kt.R.color.color_common_text_grey));
            mPushButton.setText(R.string.pushing_to_watch_again);
            mPushButton.setSelected(true);
        } else {
            mPushButton.setTextColor(getResources().getColor(com.teldalia.kt.R.color.color_main_white));
            mPushButton.setText(R.string.pushing_to_watch);
            mPushButton.setSelected(false);
        }

        mPushButton.setOnClickListener(mClickListener);
        // Shows the paused look unless the player is playing or still preparing, so a track still
        // loading already shows the playing animation.
        if (!AudioPlayer.get().isPlaying() && !AudioPlayer.get().isPreparing()) {
            mPlayStop.setSelected(true);
            playingButton.clearAnimation();
            playingButton.setBackgroundResource(R.drawable.story_state_pause);
        } else {
            mPlayStop.setSelected(false);
            playingButton.setBackgroundResource(R.drawable.story_state_playing);
            playingButton.setAnimation(mAnimation);
            playingButton.startAnimation(mAnimation);
        }

        // Registers for player events only after the views above exist, since the callbacks write
        // to them.
        AudioPlayer.get().addListener(this);
        // Seeks to the position just read, and only when playback is active or paused, since the
        // player has a position then.
        if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPaused()) {
            AudioPlayer.get().seekTo(current);
        }
    }

    /**
     * Handles the title bar back button, the previous, play/pause and next buttons, and the push
     * button.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Takes the presenter's next item, then starts it and rebinds the views only when
                // the presenter reports it is not playing.
                case R.id.img_last_story:
                    mPlayTrack = mPresenter.getNextItem();
                    if (!mPresenter.isPlaying()) {
                        play(mPlayTrack);
                        refreshTrackView(mPlayTrack);
                    }
                    break;
                case R.id.img_play_stop:
                    // Play/pause only toggles the player; the button and animation change later
                    // through onPlayerStart and onPlayerPause.
                    AudioPlayer.get().togglePlay();
                    break;
                case R.id.img_next_story:
                    // Takes the presenter's current item and, as above, plays and rebinds only
                    // when the presenter reports it is not playing.
                    mPlayTrack = mPresenter.getCurrentItem();

                    if (!mPresenter.isPlaying()) {
                        play(mPlayTrack);
                        refreshTrackView(mPlayTrack);
                    }
                    break;
                case R.id.btn_push_to_watch:
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ZSHKAudionActivity.this);
                    // The dialog message is formatted with the current wearer's name from the SDK.
                    alertDialogBuilder.setMessage(String.format(getResources().getString(R.string.pushing_to_watch_dialog_message), LoveSdk.getLoveSdk().currentWearer.getWearerName()));

                    alertDialogBuilder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.setPositiveButton(com.teldalia.kt.R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On confirm the track is added to the presenter's playlist and stored
                            // in the database with the flag values 1 and 0.
                            mPresenter.addToPlaylist(mPlayTrack);
                            // The button switches to the pushed state only in the database change
                            // callback, so a failed save, reported through err, leaves it
                            // unchanged.
                            LoveAroundDataBase.getInstance(ZSHKAudionActivity.this).saveStoryProgram(mPlayTrack, 1, 0, new LoveAroundDataBase.InotifyDBhasChange() {

                                @Override
                                public void onChange(Object... objects) {
                                    showPushedTag();
                                    mPushButton.setText(R.string.pushing_to_watch_again);
                                    mPushButton.setSelected(true);
                                }

                                @Override
                                public void err(int... flag) {

                                }
                            });
                            dialog.dismiss();
                        }
                    });

                    AlertDialog ad = alertDialogBuilder.create();
                    ad.show();
                    // Button colours can only be set after show(), because getButton returns the
                    // dialog's buttons once the dialog has been shown.
                    int abardeenColor = getResources().getColor(com.teldalia.kt.R.color.abardeen_blue);
                    ad.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(abardeenColor);
                    ad.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(abardeenColor);
                    break;
                case R.id.img_back_btn:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener mChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar == mStoryProgress) {
                // Throttles the time label: from 5000 ms, a move to 5600 ms is ignored, while 6000
                // ms updates the label to toTime(6) and becomes the new reference.
                if (Math.abs(progress - mLastProgress) >= DateUtils.SECOND_IN_MILLIS) {
                    mProgressTime.setText(OkHUtils.toTime(progress / 1000));
                    mLastProgress = progress;
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (seekBar == mStoryProgress) {
                isDraggingProgress = true;
            }
        }

        // Seeks only when the player has a track that is playing or paused; otherwise the thumb
        // snaps back to 0, since there is nothing to seek in.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar == mStoryProgress) {
                isDraggingProgress = false;
                if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPaused()) {
                    int progress = seekBar.getProgress();
                    AudioPlayer.get().seekTo(progress);
                } else {
                    seekBar.setProgress(0);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        //查询数据库是否有试听的数据
        String[] titles = LoveAroundDataBase.getInstance(ZSHKAudionActivity.this).queryTrackTitlesByPlay(1);
        if (titles == null || titles.length == 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ZSHKAudionActivity.this);
            alertDialogBuilder.setMessage(R.string.audition_dialog_no_track);
            alertDialogBuilder.setPositiveButton(com.teldalia.kt.R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    dialog.dismiss();
                }
            });
            AlertDialog ad = alertDialogBuilder.create();
            ad.show();
            int abardeenColor = getResources().getColor(com.teldalia.kt.R.color.abardeen_blue);
            ad.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(abardeenColor);
        }
    }

    /**
     * Progress arrives in milliseconds, matching the seek bar scale set in refreshTrackView, and
     * is dropped while the user drags.
     */
    @Override
    public void onPublish(int progress) {
        if (!isDraggingProgress) {
            mStoryProgress.setProgress(progress);
        }
    }

    @Override
    public void onChange(Music music) {

    }

    /**
     * Mirrors the playing state: play/pause button unselected, playing image and rotating
     * animation started.
     */
    @Override
    public void onPlayerStart() {
        mPlayStop.setSelected(false);
        playingButton.setBackgroundResource(R.drawable.story_state_playing);
        playingButton.setAnimation(mAnimation);
        playingButton.startAnimation(mAnimation);
    }

    /**
     * Mirrors the paused state: button selected, animation cleared and the pause image restored.
     */
    @Override
    public void onPlayerPause() {
        mPlayStop.setSelected(true);
        playingButton.clearAnimation();
        playingButton.setBackgroundResource(R.drawable.story_state_pause);
    }

    @Override
    public void showToast(String str) {
        Toast.makeText(ZSHKAudionActivity.this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter's receiver is registered on every start, and onStop is not overridden.
        mPresenter.registerReceiver();
    }

    /**
     * Converts a buffering percentage to the millisecond scale: with a maximum of 180000, 25
     * percent gives a secondary progress of 45000.
     */
    @Override
    public void onBufferingUpdate(int percent) {
        mStoryProgress.setSecondaryProgress(mStoryProgress.getMax() * percent / 100);
    }
    /**
     * Called by the presenter or the save callback to show the track as already pushed, which
     * changes only the button text and selection, not its colour.
     */
    @Override
    public void showPushedTag() {
        mPushButton.setText(R.string.pushing_to_watch_again);
        mPushButton.setSelected(true);
    }
}

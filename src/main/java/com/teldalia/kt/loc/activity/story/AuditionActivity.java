/*
 * Plays a story track and shows its player screen: album name, cover, title, elapsed and total
 * time, a seek bar, play/pause and skip buttons, and a button that sends the track to the current
 * wearer. onCreate builds the presenter before initView, because initView picks the track from the
 * intent or from the presenter, starts playback and reports the play event through it.
 * refreshTrackView fills the views from the track and the shared AudioPlayer, then registers this
 * activity as a player listener. The pause, start and progress callbacks then drive the play
 * button, the spinning icon and the seek bar, and dragging the seek bar seeks the player. On
 * resume, a dialog closes the screen when the database returns no titles for
 * queryTrackTitlesByPlay(1).
 */
package com.teldalia.kt.loc.activity.story;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.teldalia.kt.loc.data.StoryAlbumChildListBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.story.AuditionContact;
import com.teldalia.kt.loc.presenter.story.AuditionPresenter;
import com.teldalia.kt.player.AudioPlayer;
import com.teldalia.kt.player.Music;
import com.teldalia.kt.player.OnPlayerEventListener;
import com.teldalia.kt.player.PlayOnlineMusic;
import com.teldalia.kt.utils.OkHUtils;

public class AuditionActivity extends BaseStoryActivity implements OnPlayerEventListener, AuditionContact.View {

    /**
     * Track being shown and played; initView sets it from the intent or the presenter, and the
     * skip buttons replace it.
     */
    private StoryAlbumChildListBean.TracksBean mPlayTrack;

    private TextView mProgressTime;

    private SeekBar mStoryProgress;
    private Button mPushButton;
    private ImageView mPlayStop;

    /**
     * Seek bar progress, in milliseconds, at which the elapsed-time label was last redrawn, so the
     * label changes at most once per second of movement.
     */
    private int mLastProgress;
    /**
     * True while the user holds the seek bar thumb, so that onPublish does not move the thumb
     * during a drag.
     */
    private boolean isDraggingProgress;
    /**
     * Read from the "isZSHK" intent extra in initView, false when absent.
     */
    private boolean isZSHK = false;
    private ImageView playingButton;
    /**
     * Rotation loaded in initView; it runs on playingButton while playing and is cleared on pause.
     */
    private Animation mAnimation;
    private TextView mPushedTag;
    private AuditionPresenter mPresenter;

    /**
     * Routes the back button to the shared click listener, sets the screen title and hides the
     * search button, which this screen does not use.
     */
    private void initTitleBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.img_back_btn);
        backBtn.setOnClickListener(mClickListener);
        TextView titleText = (TextView) findViewById(R.id.txt_view_title);
        titleText.setText(R.string.audition_title);
        ImageView saveBtn = (ImageView) findViewById(R.id.img_search_btn);
        saveBtn.setVisibility(View.GONE);
    }

    private void initView() {
        playingButton = (ImageView) findViewById(R.id.img_playing_btn);
        playingButton.setBackgroundResource(R.drawable.story_state_pause);
        mAnimation = AnimationUtils.loadAnimation(AuditionActivity.this, R.anim.story_state_anim);
        mAnimation.setInterpolator(new LinearInterpolator());

        // "trackClick" carries a whole serialized track, while "trackRecord" carries only a title
        // that is looked up in the database; when both extras are present, "trackClick" wins.
        Intent intent = getIntent();
        isZSHK = intent.getBooleanExtra("isZSHK", false);
        String accessToken = intent.getStringExtra("accessToken");
        if (intent.hasExtra("trackClick")) {
            mPlayTrack = (StoryAlbumChildListBean.TracksBean) intent.getSerializableExtra("trackClick");
        } else if (intent.hasExtra("trackRecord")) {
            String trackTitle = intent.getStringExtra("trackRecord");
            mPlayTrack = LoveAroundDataBase.getInstance(this).findPlayingTrackByTitle(trackTitle);
        }
        // Without a track from the intent, take the one the player is already on
        if (mPlayTrack == null) {
            // When the player is already busy, the presenter's next track becomes current without
            // starting playback; when it is idle, the method returns and leaves the track views
            // unfilled.
            if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPaused()) {
                mPlayTrack = mPresenter.getNextTrack();
                mPresenter.setCurrentTrack(mPlayTrack);
            } else {
                return;
            }
        } else {
            // A track that came with the intent starts playing at once.
            play(mPlayTrack);
            mPresenter.setCurrentTrack(mPlayTrack);
        }
        // The album id is reported as a string, together with the access token from the intent.
        int albumId = mPlayTrack.getSubordinated_album().getId();
        refreshTrackView(mPlayTrack);
        mPresenter.reportPlayEvent(accessToken, String.valueOf(albumId));
        mPresenter.indexOfTrack(mPlayTrack);
    }

    /**
     * Resolves the track into a Music object in the background through PlayOnlineMusic and, on
     * success, queues it on the shared AudioPlayer; a failure or the prepare step does nothing.
     * Every caller passes mPlayTrack, which is also the track recorded as current in the
     * presenter.
     */
    private void play(StoryAlbumChildListBean.TracksBean music) {
        mPresenter.setCurrentTrack(mPlayTrack);
        new PlayOnlineMusic(AuditionActivity.this, music) {
            @Override
            public void onExecuteSuccess(Music music) {
                AudioPlayer.get().addMusic(music);
            }

            @Override
            public void onExecuteFail(Exception e) {

            }

            @Override
            public void onPrepare() {
            }
        }.execute();
    }

    /**
     * Redraws every track view from the given track and the player's current state, then binds the
     * controls to the shared listeners.
     */
    private void refreshTrackView(StoryAlbumChildListBean.TracksBean track) {
        String download_url = track.getDownload_url();
        String play_url_32 = track.getPlay_url_32();
        String abum_title = track.getSubordinated_album().getAlbum_title();
        String cover_url_large = track.getCover_url_large();
        // A null or empty large cover falls back to the medium cover URL.
        String cover_url = TextUtils.isEmpty(cover_url_large) ? track.getCover_url_middle() : cover_url_large;
        String track_title = track.getTrack_title();
        int duration = track.getDuration();
        int trackId = track.getId();

        TextView albumName = (TextView) findViewById(R.id.txt_story_album_class);
        albumName.setText(abum_title);
        ImageView defaultImage = (ImageView) findViewById(R.id.img_default_place);
        Glide.with(AuditionActivity.this)
                .load(cover_url)
                .asBitmap()
                .placeholder(com.teldalia.kt.R.drawable.play_story_default_image)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(com.teldalia.kt.R.drawable.play_story_default_image)
                .into(defaultImage);
        mPushedTag = (TextView) findViewById(R.id.txt_pushed_tag);
        boolean isPushed = LoveAroundDataBase.getInstance(this).isTrackPushedById(String.valueOf(trackId));

        TextView storyTitle = (TextView) findViewById(R.id.txt_playing_story_title);
        storyTitle.setText(track_title);
        mProgressTime = (TextView) findViewById(R.id.txt_story_progress_time);

        TextView totalTime = (TextView) findViewById(R.id.txt_story_total_time);
        // The player position is in milliseconds, and the label shows whole seconds: 90500 ms
        // gives toTime(90), while 0 shows the default start text.
        int timePlayer = (int) (AudioPlayer.get().getCurrentPosition() / 1000);
        if (timePlayer != 0) {
            mProgressTime.setText(OkHUtils.toTime(timePlayer));
        } else {
            mProgressTime.setText(R.string.default_time_begin);
        }
        totalTime.setText(OkHUtils.toTime(duration));
        mStoryProgress = (SeekBar) findViewById(R.id.img_story_progress);
        int currentPosition = (int) AudioPlayer.get().getCurrentPosition();
        // Duration is in seconds, so the bar works in milliseconds like the player: a 300 s track
        // gives max 300000, and a position of 90500 sits at that value.
        mStoryProgress.setMax(duration * 1000);
        mStoryProgress.setProgress(currentPosition);
        mStoryProgress.setSecondaryProgress(currentPosition);
        mStoryProgress.setOnSeekBarChangeListener(mChangeListener);

        ImageView lastStory = (ImageView) findViewById(R.id.img_last_story);
        mPlayStop = (ImageView) findViewById(R.id.img_play_stop);
        ImageView nextStory = (ImageView) findViewById(R.id.img_next_story);

        lastStory.setOnClickListener(mClickListener);
        mPlayStop.setOnClickListener(mClickListener);
        nextStory.setOnClickListener(mClickListener);
        mPushButton = (Button) findViewById(R.id.btn_push_to_watch);
        // A track the database marks as pushed gets the grey "again" look, and any other track
        // gets the blue send look.
        if (isPushed) {
            mPushButton.setSelected(true);
            mPushButton.setTextColor(getResources().getColor(com.teldalia.kt.R.color.new_black));
            mPushButton.setBackgroundResource(R.drawable.long_button_background_grey);
            mPushButton.setText(R.string.pushing_to_watch_again);
        } else {
            mPushButton.setSelected(false);
            mPushButton.setTextColor(getResources().getColor(com.teldalia.kt.R.color.color_main_white));
            mPushButton.setBackgroundResource(R.drawable.long_button_background_blue);
            mPushButton.setText(R.string.send_to_watch);
        }
        mPushButton.setOnClickListener(mClickListener);
        // The paused look is shown only when the player is neither playing nor preparing, so a
        // track still loading already shows as playing.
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
        // Registers for player callbacks on every refresh, including after each skip; onDestroy
        // removes the listener.
        AudioPlayer.get().addListener(this);
        // Seeks back to the position just read, which is only done when the player has a track
        // loaded.
        if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPaused()) {
            AudioPlayer.get().seekTo(currentPosition);
        }
    }

    /**
     * One listener serves the back button, the playback controls and the push button, dispatching
     * on the view id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back_btn:
                    finish();
                    break;
                case R.id.btn_push_to_watch:
                    AlertDialog.Builder builder = new AlertDialog.Builder(AuditionActivity.this);
                    // The message names the wearer currently selected in the SDK, or is empty without one.
                    Wearer currentWearer = LoveSdk.getLoveSdk().getCurrentWearer();
                    // The dialog message is the format string filled with the wearer's name.
                    builder.setMessage(String.format(getResources().getString(R.string.pushing_to_watch_dialog_message),
                            currentWearer == null ? "" : currentWearer.getWearerName()));
                    builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int button) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(com.teldalia.kt.R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int button) {
                            // On confirm, the presenter's playTrack receives the track and the
                            // database saves it with flags 1 and 0. When the save reports a
                            // change, the button takes the same grey "again" look that
                            // refreshTrackView gives a pushed track.
                            mPresenter.playTrack(mPlayTrack);
                            LoveAroundDataBase.getInstance(AuditionActivity.this).saveStoryTrack(mPlayTrack, 1, 0, new LoveAroundDataBase.InotifyDBhasChange() {
                                @Override
                                public void onChange(Object... t) {
                                    showPushedTag();
                                    mPushButton.setTextColor(getResources().getColor(com.teldalia.kt.R.color.new_black));
                                    mPushButton.setBackgroundResource(R.drawable.long_button_background_grey);
                                    mPushButton.setText(R.string.pushing_to_watch_again);
                                    mPushButton.setSelected(true);
                                }

                                @Override
                                public void err(int... t) {

                                }
                            });
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // Button colours are set after show(), once the dialog has built its buttons.
                    int abardeen = getResources().getColor(com.teldalia.kt.R.color.abardeen_blue);
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(abardeen);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(abardeen);
                    break;
                case R.id.img_play_stop:
                    // Only toggles the player; the button look follows through the onPlayerPause
                    // and onPlayerStart callbacks.
                    AudioPlayer.get().togglePlay();
                    break;
                case R.id.img_last_story:
                    // Previous takes the presenter's getCurrentTrack and next takes
                    // getPreviousTrack. In both cases the track is played and the screen redrawn
                    // only when the presenter reports it is not playing; otherwise only mPlayTrack
                    // changes.
                    mPlayTrack = mPresenter.getCurrentTrack();
                    if (!mPresenter.isPlaying()) {
                        play(mPlayTrack);
                        refreshTrackView(mPlayTrack);
                    }
                    break;
                case R.id.img_next_story:
                    mPlayTrack = mPresenter.getPreviousTrack();
                    if (!mPresenter.isPlaying()) {
                        play(mPlayTrack);
                        refreshTrackView(mPlayTrack);
                    }
                    break;
            }
        }
    };

    /**
     * Keeps the elapsed-time label in step with the thumb and seeks the player when the thumb is
     * released.
     */
    private SeekBar.OnSeekBarChangeListener mChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar == mStoryProgress) {
                // Moving from 64000 to 64400 is under 1000, so the label stays the same. Moving on
                // to 65200 shows toTime(65) and stores 65200.
                if (Math.abs(progress - mLastProgress) >= 1000) {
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

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar == mStoryProgress) {
                isDraggingProgress = false;
                // A release seeks the player to the thumb's millisecond value only if a track is
                // playing or paused; otherwise the thumb snaps back to 0.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audition);
        // The presenter must exist before initView, which calls into it.
        mPresenter = new AuditionPresenter(this, this);
        initTitleBar();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.registerReceiver();
    }

    @Override
    protected void onDestroy() {
        // Stops player callbacks before the views go away; the presenter's start and the base
        // unbind follow.
        AudioPlayer.get().removeListener(this);
        mPresenter.start();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hands the current track to the presenter's removeTrack on every pause, including when
        // another screen covers this one.
        mPresenter.removeTrack(mPlayTrack);
    }

    @Override
    public void onPlayerPause() {
        mPlayStop.setSelected(true);
        playingButton.clearAnimation();
        playingButton.setBackgroundResource(R.drawable.story_state_pause);

    }

    @Override
    public void onPlayerStart() {
        mPlayStop.setSelected(false);
        playingButton.setBackgroundResource(R.drawable.story_state_playing);
        playingButton.setAnimation(mAnimation);
        playingButton.startAnimation(mAnimation);
    }

    @Override
    public void onChange(Music music) {

    }

    @Override
    public void onPublish(int progress) {
        if (!isDraggingProgress) {
            mStoryProgress.setProgress(progress);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks on every resume, so returning to the screen can also raise the dialog.
        String[] recordTitles = LoveAroundDataBase.getInstance(this).queryTrackTitlesByPlay(1);
        if (recordTitles == null || recordTitles.length == 0) {
            AlertDialog.Builder canNotPlayDialog = new AlertDialog.Builder(AuditionActivity.this);
            canNotPlayDialog.setMessage(R.string.audition_dialog_no_track);
            canNotPlayDialog.setPositiveButton(com.teldalia.kt.R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming the dialog closes the screen as well as the dialog.
                    finish();
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = canNotPlayDialog.create();
            dialog.show();
            int abardeen = getResources().getColor(com.teldalia.kt.R.color.abardeen_blue);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(abardeen);
        }
    }

    @Override
    public void showPushedTag() {
        mPushButton.setText(R.string.pushing_to_watch_again);
        mPushButton.setSelected(true);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Runs one video call screen. onCreate wires the views, a T5AliVideoPresenter and three background
 * HandlerThreads, then hands the intent extras to the presenter. When the presenter calls
 * updateType, it picks the outgoing or incoming layout and calls initVideo, which allocates the
 * frame buffers and, for an outgoing call, dials at once; an incoming call dials from the answer
 * button. Once VideoCall is created and running, three polling loops run on their own threads: two
 * copy local and remote frames into bitmaps shown through the UI thread, and one reads call
 * status. All share the volatile isHangeUp flag, and every hang-up path sets it so the loops
 * leave.
 */
package com.teldalia.kt.loc.activity.jc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.presenter.jc.T5AliVideoPresenter;
import com.teldalia.kt.loc.presenter.jc.T5AliVideoView;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;
import com.daltatra.rtcesdk.VideoCall;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Acts as the presenter's view for this call and as the click listener for the six call buttons
 * bound in initView.
 */
public class T5AliVideoActivity extends Activity implements T5AliVideoView, View.OnClickListener {
    private String TAG = "T5AliVideoActivity";
    private ImageView remoteImgView;
    private ImageView localImgView;
    /**
     * VideoCall writes frames into these arrays, and the ByteBuffers wrap the same arrays, so a
     * frame written into an array is read through its buffer with no extra copy.
     */
    private byte[] remoteByteArray;
    private byte[] localByteArray;
    private ByteBuffer remoteViewBuf;
    private ByteBuffer localViewBuf;
    public VideoCall videoCall;
    private ImageButton mCameraSwitchButton;
    private ImageButton mute_audio_checkbox,ib_hang_up;
    /**
     * Written on the UI thread by the buttons and onDestroy, and on the status thread when the far
     * end hangs up; volatile so each polling loop sees the change on its next check.
     */
    private volatile boolean isHangeUp = false;
    private boolean copyFilesToSdcard = true;
    /**
     * Tracks the mute state for the toggle button, since the call is never asked for it.
     */
    private boolean isMute = false;
    /**
     * Starting frame sizes: they are passed to CreateVideoCall and used for the first bitmaps, and
     * the loops replace a bitmap when VideoCall reports a different size.
     */
    int localViewWidth = 360;
    int localViewHeight = 480;
    int remoteViewWidth = 528;
    int remoteViewHeight = 432;
    //     allocate the view buffer
    int remoteViewAllocMaxBytes = 1920 * 1080 * 4;
    /**
     * ARGB_8888 takes 4 bytes per pixel, so this 360 × 480 bitmap needs 691,200 bytes.
     */
    private Bitmap localBitmap = Bitmap.createBitmap(localViewWidth, localViewHeight, Bitmap.Config.ARGB_8888);
    private Bitmap remoteBitmap = Bitmap.createBitmap(remoteViewWidth, remoteViewHeight, Bitmap.Config.ARGB_8888);
    /**
     * Started on the UI thread by the first remote frame, and stopped on hang-up or in onDestroy.
     */
    @Nullable
    private Chronometer timer;
    private RelativeLayout wait_po;
    private CircleImageView object_icon;
    private TextView object_name;
    /**
     * Rebuilt by the status loop each round, one "key:[ value ]" line per map entry.
     */
    private String m_status_display = "";
    /**
     * Created with the activity on the main thread, so delayed posts through it run on the UI
     * thread.
     */
    Handler handler = new Handler();
    private LinearLayout limit_hint_ll;
    private T5AliVideoPresenter mPresenter;
    private TextView callStateTextView;
    private TextView hangupBtn;
    private TextView refuseBtn;
    private TextView answerBtn;
    private LinearLayout incomeView;
    private LinearLayout outcomeView;
    /**
     * Each loop blocks its thread until hang-up, so each needs its own thread; on a shared thread
     * only the first posted loop would ever run.
     */
    private HandlerThread threadGetLocalImage;
    private HandlerThread threadGetRemoteImage;
    private HandlerThread threadGetVideoCallStatus;
    private Handler handlerGetLocalImage;
    private Handler handlerGetRemoteImage;
    private Handler handlerGetVideoCallStatus;
    @Nullable
    private AudioManager audioManager;
    /**
     * 获取本地视频回调
     */
    private final Runnable mRunnableLocalView = new Runnable() {
        @Override
        public void run() {
            int[] viewSize = new int[2];

            while (!isHangeUp) {
                long time1 = System.currentTimeMillis();
                // A return of 0 is taken as a new frame in localByteArray; viewSize receives the
                // frame width and height.
                int ret = videoCall.GetLocalVideoView(localByteArray, viewSize);
                // The size check runs before the return code is tested, so a changed size replaces
                // the bitmap even on a call that returned non-zero.
                if (viewSize[0] != localBitmap.getWidth() || viewSize[1] != localBitmap.getHeight()) {
                    localBitmap = Bitmap.createBitmap(viewSize[0], viewSize[1], Bitmap.Config.ARGB_8888);
                }
                if (ret == 0) {
                    // copyPixelsFromBuffer reads from the buffer's position and advances it, so
                    // without rewind the next frame would be read from past the end of this one.
                    localViewBuf.rewind();
                    localBitmap.copyPixelsFromBuffer(localViewBuf);
                    UpdateView(false);
                }
                long time2 = System.currentTimeMillis();
                // Paces the loop to at most one frame per 30 ms: an iteration that took 12 ms
                // sleeps 18 ms, and one that took 30 ms or more repeats at once.
                if (time2 - time1 < 30) {
                    try {
                        Thread.sleep(30 - (time2 - time1));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // After hang-up the local view is painted black once, and then the loop returns and
            // frees its thread.
            localBitmap.eraseColor(Color.parseColor("#000000"));
            UpdateView(false);

        }
    };
    private boolean isFirstGetRemoteVideoView = true;
    /**
     * 获取对方视频回调
     */
    private final Runnable mRunnableRemoteView = new Runnable() {
        @Override
        public void run() {
            int[] remoteViewSize = new int[2];
            String timeCount = Long.toString(System.currentTimeMillis());

            while (!isHangeUp) {
                long time1 = System.currentTimeMillis();
                int ret = videoCall.GetRemoteVideoView(remoteByteArray, remoteViewSize);
                if (remoteViewSize[0] != remoteBitmap.getWidth() || remoteViewSize[1] != remoteBitmap.getHeight()) {
                    remoteBitmap = Bitmap.createBitmap(remoteViewSize[0], remoteViewSize[1], Bitmap.Config.ARGB_8888);
                }
                if (ret == 0) {
                    // Only the first successful remote frame starts the chronometer, so the shown
                    // duration counts from when video arrives, not from dialing; the ib_hang_up
                    // handler reads the same flag.
                    if (isFirstGetRemoteVideoView) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timer.setBase(SystemClock.elapsedRealtime());
                                timer.start();
                            }
                        });
                    }
                    isFirstGetRemoteVideoView = false;
                    remoteViewBuf.rewind();
                    remoteBitmap.copyPixelsFromBuffer(remoteViewBuf);
                    UpdateView(true);
                }
                long time2 = System.currentTimeMillis();
                // Remote frames are polled at most once per 50 ms, about 20 per second, against 30
                // ms for the local view.
                if (time2 - time1 < 50) {
                    try {
                        Thread.sleep(50 - (time2 - time1));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            remoteBitmap.eraseColor(Color.parseColor("#000000"));
            UpdateView(true);

        }
    };
    /**
     * 获取视频通话状态
     */
    private final Runnable mRunnableGetCallStatus = new Runnable() {
        @Override
        public void run() {
            while (!isHangeUp) {
                Map<String, String> videoCallStatus = videoCall.GetVideoCallStatus();
                // An empty map skips the rest of the round, including the 800 ms sleep.
                if (videoCallStatus.isEmpty()) continue;

                m_status_display = "";
                for (String key : videoCallStatus.keySet()) {
                    m_status_display = m_status_display + key + ":[ " + videoCallStatus.get(key) + " ]" + "\n";
                }

                // A value of "1" under STATUS_MAP_HANGUP makes this loop set the shared flag so
                // the frame loops stop, then tear down the call and close the screen.
                String callRet = videoCallStatus.get(videoCall.STATUS_MAP_HANGUP);
                if (callRet.equals("1")) {
                    isHangeUp = true;
                    videoCall.ExitVideoCall();
                    timer.stop();
                    finish();
                    break;
                }

                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    };


    /**
     * The loops call this from background threads, so the view change is posted to the UI thread;
     * the posted Runnable reads the bitmap field when it runs, so it shows whichever bitmap is
     * current by then.
     */
    private void UpdateView(boolean bRemoteUser) {
        if (bRemoteUser) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    remoteImgView.setImageBitmap(remoteBitmap);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    localImgView.setImageBitmap(localBitmap);
                }
            });
        }
    }

    /**
     * 初始化视频通话时长限制提示
     */
    private void init3To3Minutes() {
            // The hint image is chosen by Utils.IS_FOREIGN_VERSION, and the hint row is shown only
            // for a non-empty remote IMEI that FunUtils reports as supporting a time limit; a null
            // or empty IMEI hides it.
            ImageView iv = findViewById(R.id.img_three_face_to_face);
        if (Utils.IS_FOREIGN_VERSION) {
            iv.setImageResource(R.drawable.foreign_video_limit_hint);
        } else {
            iv.setImageResource(R.drawable.video_limit_hint);
        }

        // onCreate calls this before setIntentData, so it reads whatever IMEI the presenter holds
        // right after init.
        String tempImei = mPresenter.getRemoteImei();
        if (TextUtils.isEmpty(tempImei)) {
            limit_hint_ll.setVisibility(View.GONE);
        } else {
            if (FunUtils.isTrackerSupportVideoChatTimeLimit(tempImei)) {
                limit_hint_ll.setVisibility(View.VISIBLE);
            } else {
                limit_hint_ll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The frame buffers must be allocated here before realCall or realAnswer start the polling
     * loops, which write into them. Outgoing calls dial at once. Incoming calls wait for the
     * answer button.
     */
    private void initVideo(String type) {
        mPresenter.playCallSound();
        videoCall = VideoCall.GetInstanse(getApplicationContext());
        videoCall.SetRTCELog(true, 0, this);


        // Both views start black before any frame arrives.
        localBitmap.eraseColor(Color.parseColor("#000000"));
        UpdateView(false);
        // The local array matches the local bitmap exactly, 360 × 480 × 4 = 691,200 bytes.
        int localViewBytes = localBitmap.getByteCount();
        localByteArray = new byte[localViewBytes];
        localViewBuf = ByteBuffer.wrap(localByteArray);
        // The remote array takes remoteViewAllocMaxBytes, 1920 × 1080 × 4 = 8,294,400 bytes, so
        // the loop can fill a remote bitmap of any size up to that, e.g. 640 × 480 uses the first
        // 1,228,800 bytes.
        remoteByteArray = new byte[remoteViewAllocMaxBytes];
        remoteViewBuf = ByteBuffer.wrap(remoteByteArray);

        UpdateView(true);

        // Any type other than "callOut" dials nothing here and waits for the answer button.
        if ("callOut".equals(type)) {

            //开始主动跟对方视频通话
            realCall(LoveSdk.getLoveSdk().getUuid(), LoveSdk.getLoveSdk().getCurrentWearer().imei);
            // The waiting overlay is hidden two seconds after dialing, on the main-thread handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wait_po.setVisibility(View.GONE);
                }
            }, 2000);

        }
    }


    private void initView() {
        remoteImgView = (ImageView) findViewById(com.teldalia.kt.R.id.imageView_remote);
        localImgView = (ImageView) findViewById(com.teldalia.kt.R.id.imageView_local);
        timer = (Chronometer) findViewById(com.teldalia.kt.R.id.timer);
        mute_audio_checkbox = findViewById(com.teldalia.kt.R.id.ib_spark_control);
        ib_hang_up = findViewById(com.teldalia.kt.R.id.ib_hang_up);
        mCameraSwitchButton = findViewById(com.teldalia.kt.R.id.ib_camera_reset);
        wait_po = findViewById(com.teldalia.kt.R.id.wait_po);
        object_icon = findViewById(R.id.object_icon);
        object_name = findViewById(R.id.object_name);
        callStateTextView = findViewById(com.teldalia.kt.R.id.callStateTextView);
        limit_hint_ll = findViewById(R.id.limit_hint_ll);
        incomeView = findViewById(R.id.incomeView);
        refuseBtn = findViewById(R.id.refuseBtn);
        answerBtn = findViewById(R.id.answerBtn);
        outcomeView = findViewById(R.id.outcomeView);
        hangupBtn = findViewById(R.id.hangupBtn);
        refuseBtn.setOnClickListener(this);
        answerBtn.setOnClickListener(this);
        hangupBtn.setOnClickListener(this);
        ib_hang_up.setOnClickListener(this);
        mCameraSwitchButton.setOnClickListener(this);
        mute_audio_checkbox.setOnClickListener(this);
        // Attaches DragListener to the local preview's touch events.
        localImgView.setOnTouchListener(new DragListener(localImgView));
    }

    private void realCall(String myNum, String tk_Num) {
        // A non-zero return from CreateVideoCall or RunVideoCall shows a failure toast, exits the
        // call and returns before any loop is posted, so no loop polls a call that did not start.
        int ret = videoCall.CreateVideoCall(myNum, tk_Num, localViewWidth, localViewHeight, remoteViewWidth, remoteViewHeight);
        if (ret != 0) {
            notifyToast("连接失败!");
            videoCall.ExitVideoCall();
            return;
        }
        ret = videoCall.RunVideoCall();
        if (ret != 0) {
            notifyToast("连接失败!");
            videoCall.ExitVideoCall();
            return;
        }
        // mPresenter.call() is the only difference from realAnswer.
        mPresenter.call();
        // show video
        handlerGetLocalImage.post(mRunnableLocalView);


        handlerGetVideoCallStatus.post(mRunnableGetCallStatus);
        handlerGetRemoteImage.post(mRunnableRemoteView);
    }
    /**
     * Used by the answer button; it dials the remote IMEI held by the presenter instead of the
     * current wearer's.
     */
    private void realAnswer(String myNum, String tk_Num) {
        int ret = videoCall.CreateVideoCall(myNum, tk_Num, localViewWidth, localViewHeight, remoteViewWidth, remoteViewHeight);
        if (ret != 0) {
            notifyToast("连接失败!");
            videoCall.ExitVideoCall();
            return;
        }
        ret = videoCall.RunVideoCall();
        if (ret != 0) {
            notifyToast("连接失败!");
            videoCall.ExitVideoCall();
            return;
        }
        // show video
        handlerGetLocalImage.post(mRunnableLocalView);


        handlerGetVideoCallStatus.post(mRunnableGetCallStatus);
        handlerGetRemoteImage.post(mRunnableRemoteView);
    }


    private void switchCamera() {
        videoCall.SwitchCamera();
    }

    @Override
    public String getClassName() {
        return getClass().getSimpleName();
    }

    @Override
    public void notifyExit() {
        finish();
    }

    @Override
    public void notifyFinish() {
        finish();
    }

    @Override
    public void notifyToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Refusing calls no ExitVideoCall here; onDestroy exits the call if VideoCallIsRunning
        // reports one.
        if (viewId == R.id.refuseBtn) {
            mPresenter.answerCall(false);
            isHangeUp = true;
            finish();
        } else if (viewId == R.id.answerBtn) {
                //开始被动跟对方视频通话
                realAnswer(LoveSdk.getLoveSdk().getUuid() ,mPresenter.getRemoteImei());
               wait_po.setVisibility(View.GONE);

            // The ringing sound stops only after realAnswer has returned.
            mPresenter.stopCallSound();
        } else if (viewId == R.id.hangupBtn) {
            mPresenter.answerCall(true);
            isHangeUp = true;
            videoCall.ExitVideoCall();
            finish();
        } else if (viewId == com.teldalia.kt.R.id.ib_hang_up) {
            // answerCall(true) is sent only while no remote frame has arrived yet; after video has
            // arrived, this button only tears down the call.
            if (isFirstGetRemoteVideoView) {
                mPresenter.answerCall(true);
            }
            isHangeUp = true;
            videoCall.ExitVideoCall();
            finish();
        } else if (viewId == com.teldalia.kt.R.id.ib_spark_control) {
            // Mute and CancelMute alternate with each press, and the icon follows isMute.
            if (!isMute) {
                videoCall.Mute();
                isMute = true;
                mute_audio_checkbox.setImageResource(R.drawable.ic_spark_selected);
            } else {
                videoCall.CancelMute();
                isMute = false;
                mute_audio_checkbox.setImageResource(R.drawable.ic_spark_normal);
            }
        } else if (viewId == com.teldalia.kt.R.id.ib_camera_reset) {
            switchCamera();
        }
    }

    @Override
    public void notifyToast(int msg) {
        Toast.makeText(this, getString(msg), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyShowDialog(int msg) {

    }

    @Override
    public void notifyShowDialog(String msg) {

    }

    @Override
    public void notifyDismissDialog() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void updateRemoteHead(final Bitmap head) {
        object_icon.setImageBitmap(head);
    }

    @Override
    public void updateRemoteName(final String name) {
        object_name.setText(name);
    }

    @Override
    public void updateType(String type) {
        // Any other type leaves both panels as they are but still goes on to initVideo.
        if ("callOut".equals(type)) {
            outcomeView.setVisibility(View.VISIBLE);
            incomeView.setVisibility(View.GONE);
        } else if ("callIn".equals(type)) {
            outcomeView.setVisibility(View.GONE);
            incomeView.setVisibility(View.VISIBLE);
        }
        initVideo(type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.R.layout.activity_t5_ali_video);
        initView();
        mPresenter = new T5AliVideoPresenter();
        mPresenter.attachView(this);
        mPresenter.init();

        // The three handler threads exist before setIntentData passes on the extras, and realCall
        // and realAnswer post their loops to them.
        threadGetLocalImage = new HandlerThread(TAG + "threadGetLocalImage");
        threadGetLocalImage.start();
        handlerGetLocalImage = new Handler(threadGetLocalImage.getLooper());

        threadGetVideoCallStatus = new HandlerThread(TAG + "threadGetVideoCallStatus");
        threadGetVideoCallStatus.start();
        handlerGetVideoCallStatus = new Handler(threadGetVideoCallStatus.getLooper());

        threadGetRemoteImage = new HandlerThread(TAG + "threadGetRemoteImage");
        threadGetRemoteImage.start();
        handlerGetRemoteImage = new Handler(threadGetRemoteImage.getLooper());

        init3To3Minutes();
        wait_po.setVisibility(View.VISIBLE);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Speakerphone is turned on for the call as soon as the screen opens.
        audioManager.setSpeakerphoneOn(true);

        mPresenter.setIntentData(getIntent().getExtras());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set first so each polling loop leaves on its next check; the loop bodies do not stop on
        // thread interruption.
        isHangeUp = true;
        if (videoCall.VideoCallIsRunning()) {
            videoCall.ExitVideoCall();
        }

        // removeCallbacks drops only loops still queued, and quit discards pending messages; a
        // loop that is already running ends only by seeing isHangeUp.
        handlerGetRemoteImage.removeCallbacks(mRunnableRemoteView);
        handlerGetLocalImage.removeCallbacks(mRunnableLocalView);

        handlerGetVideoCallStatus.removeCallbacks(mRunnableGetCallStatus);
        threadGetLocalImage.quit();
        threadGetRemoteImage.quit();
        threadGetVideoCallStatus.quit();
        timer.stop();
        // The base is reset to now so the chronometer reads zero.
        timer.setBase(SystemClock.elapsedRealtime());
        mPresenter.onDestroy();
    }
}

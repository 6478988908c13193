package com.teldalia.kt.loc.activity.jc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.JCWrapper.JCEvent.JCEvent;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.presenter.jc.T5VideoChatPresenter;
import com.teldalia.kt.loc.presenter.jc.T5VideoChatView;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.JCManager;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.juphoon.cloud.JCCallItem;
import com.juphoon.cloud.JCMediaDeviceVideoCanvas;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Call screen that acts as the presenter's view. It switches from the waiting panel (wait_po) to
 * the in-call panel (calling_po) and shows the local and remote video in fl_video_panel.
 */
public class T5VideoChatActivity extends Activity implements T5VideoChatView, View.OnClickListener {

    private T5VideoChatPresenter mPresenter;

    private FrameLayout mVideoPanelFl;
    private JCMediaDeviceVideoCanvas mLocalCanvas;
    private JCMediaDeviceVideoCanvas mOtherCanvas;

    private LinearLayout incomeView;
    /**
     * Finger and canvas positions saved on ACTION_DOWN. dragCanvas moves the self view from them.
     */
    private Point mBeginDragPos = new Point(0, 0);
    private Point mBeginCanvasPos = new Point(0, 0);
    private RelativeLayout wait_po, calling_po;
    private TextView answerBtn, refuseBtn, refuseBtn1, callStateTextView1;
    private boolean isConnect = false;
    private final int MSG_DURATION = 3;
    private long connectedStartedTime = 0L;

    private CircleImageView object_icon;
    private TextView object_name;

    private ImageView callMic;


    @Override
    public void onClick(View v) {
        // The same handler serves both layouts, which is why ids come from two R classes.
        if (v.getId() == R.id.refuseBtn) {
            // When the presenter reports type 0, the call goes through presenter.answerCall before
            // it is terminated. Other types are terminated directly.
            if (mPresenter.getType() == 0) {
                mPresenter.answerCall();
            }
            JCManager.getInstance().terminateActiveCall();
            finish();
        } else if (v.getId() == R.id.answerBtn) {
            JCManager.getInstance().answerActiveCall();
            wait_po.setVisibility(View.GONE);
            calling_po.setVisibility(View.VISIBLE);
            // The duration counts from this tap, and the ticker starts one second later.
            connectedStartedTime = System.currentTimeMillis();
            handler.sendEmptyMessageDelayed(MSG_DURATION, 1000);
            mPresenter.stopAllSounds();
        } else if (v.getId() == com.teldalia.kt.R.id.refuseBtn1) {
            JCManager.getInstance().terminateActiveCall();
            finish();
        } else if (v.getId() == com.teldalia.kt.R.id.button_call_toggle_mic) {
            // The icon is picked from the mute state read before muteActiveCall runs, so a muted
            // call gets the mic-on icon and tag "n".
            JCCallItem callItem = JCManager.getInstance().call.getActiveCallItem();
            boolean is_mute = callItem.getMute();
            if (is_mute) {
                callMic.setImageResource(com.teldalia.kt.R.drawable.chat_video_mic_on);
                callMic.setTag("n");
            } else {
                callMic.setImageResource(com.teldalia.kt.R.drawable.chat_video_mic_off);
                callMic.setTag("p");
            }
            JCManager.getInstance().muteActiveCall();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the call screen appear over the lock screen, turn the display on and
        // keep it on while the activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // requestWindowFeature must come before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.teldalia.kt.R.layout.activity_t5_video_chat);
        // Registered before the call starts, so no JCEvent from the call is missed.
        EventBus.getDefault().register(this);

        mPresenter = new T5VideoChatPresenter();
        mPresenter.attachView(this);
        mPresenter.init();
        // Views are looked up before setIntentData and startCall, because presenter callbacks such
        // as updateRemoteName write to them.
        initView();
        mPresenter.setIntentData(getIntent().getExtras());
        mPresenter.startCall();
        // Runs after setIntentData because it asks the presenter for the IMEI.
        init3To3Minutes();

        JCManager.getInstance().mediaDevice.setVideoAngle(0);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                // Re-posts itself every second, so the text keeps showing the time since
                // connectedStartedTime.
                case MSG_DURATION: {
                    long diff = System.currentTimeMillis() - connectedStartedTime;
                    String time = Utils.getTimeFromMillis(diff);
                    callStateTextView1.setText(time);
                    handler.sendEmptyMessageDelayed(MSG_DURATION, 1000);
                    break;
                }
                // Posted by notifyRing with a 100 ms delay, so the outgoing sound starts from the
                // message queue.
                case 11:
                    mPresenter.startOutgoingSound();
                    break;
            }
        }
    };

    private void initView() {

        wait_po = (RelativeLayout) findViewById(com.teldalia.kt.R.id.wait_po);
        calling_po = (RelativeLayout) findViewById(com.teldalia.kt.R.id.calling_po);
        incomeView = (LinearLayout) findViewById(R.id.incomeView);
        callStateTextView1 = (TextView) findViewById(com.teldalia.kt.R.id.callStateTextView1);
        refuseBtn = (TextView) findViewById(R.id.refuseBtn);
        answerBtn = (TextView) findViewById(R.id.answerBtn);
        refuseBtn1 = (TextView) findViewById(com.teldalia.kt.R.id.refuseBtn1);
        callMic = (ImageView) findViewById(com.teldalia.kt.R.id.button_call_toggle_mic);

        refuseBtn.setOnClickListener(this);
        refuseBtn1.setOnClickListener(this);
        answerBtn.setOnClickListener(this);
        callMic.setOnClickListener(this);

        mVideoPanelFl = findViewById(com.teldalia.kt.R.id.fl_video_panel);
        // Posted so that the first updateUi runs once the panel is attached, not while onCreate is
        // still inflating.
        mVideoPanelFl.post(this::updateUi);
        object_name = findViewById(R.id.object_name);
        object_icon = findViewById(R.id.object_icon);
    }

    private void init3To3Minutes() {
        ImageView imgThreeFaceToFace = findViewById(R.id.img_three_face_to_face);
        LinearLayout llLimitHint = findViewById(R.id.limit_hint_ll);
        if (Utils.IS_FOREIGN_VERSION) {
            imgThreeFaceToFace.setImageResource(R.drawable.foreign_video_limit_hint);
        } else {
            imgThreeFaceToFace.setImageResource(R.drawable.video_limit_hint);
        }
        // The time-limit hint shows only for trackers that FunUtils reports as supporting a video
        // chat time limit.
        if (FunUtils.isTrackerSupportVideoChatTimeLimit(mPresenter.getImei())) {
            llLimitHint.setVisibility(View.VISIBLE);
        } else {
            llLimitHint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the EventBus unregister, and both happen before
        // super.onDestroy.
        mPresenter.onDestroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(JCEvent event) {
        // Any add, remove or update event re-runs updateUi. That also closes the screen once no
        // active call item is left.
        if (event.getEventType() == JCEvent.EventType.CALL_ADD || event.getEventType() == JCEvent.EventType.CALL_REMOVE || event.getEventType() == JCEvent.EventType.CALL_UPDATE) {
            // 8: the other side is busy
            if (event.getEndReason() == 8) {
                ToastCustom.getToast(this).showToast("对方忙", Toast.LENGTH_SHORT).show();
            }

            updateUi();
        } else if (event.getEventType() == JCEvent.EventType.CALL_ANSWER) {
            // Guards against a repeated CALL_ANSWER starting a second duration ticker.
            if (isConnect) {
                return;
            }
            mPresenter.stopAllSounds();
            wait_po.setVisibility(View.GONE);
            calling_po.setVisibility(View.VISIBLE);
            connectedStartedTime = System.currentTimeMillis();
            handler.sendEmptyMessageDelayed(MSG_DURATION, 1000);
            isConnect = true;
        }
    }

    @Override
    public void updateCallState(int state) {
        // Only state 1 shows the answer button.
        if (state == 1) {
            answerBtn.setVisibility(View.VISIBLE);
        } else {
            answerBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateJCUi() {
        updateUi();
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    public Context getContext() {
        return T5VideoChatActivity.this;
    }

    @Override
    public void notifyShowDialog(int msgId) {

    }

    @Override
    public void notifyShowDialog(String msg) {

    }

    @Override
    public void notifyDismissDialog() {

    }

    @Override
    public void notifyToast(int resId) {

    }

    @Override
    public void notifyToast(String msg) {
        ToastCustom.getToast(this).showToast(msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyFinish() {
        finish();
    }

    @Override
    public void updateRemoteName(String name) {
        object_name.setText(name);
    }

    @Override
    public void updateRemoteHead(Bitmap bmp) {
        object_icon.setImageBitmap(bmp);
    }

    @Override
    public void notifyRing() {
        // Delayed by 100 ms and handled as message 11.
        handler.sendEmptyMessageDelayed(11, 100);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void updateUi() {
        JCCallItem callItem = JCManager.getInstance().call.getActiveCallItem();
        if (callItem == null) {
            finish();
            return;
        }

        // Video is laid out only when the call carries video and its state value is at least 2.
        if (callItem.getVideo() && callItem.getState() >= 2) {
            if (callItem.getUploadVideoStreamSelf()) {
                if (mLocalCanvas == null) {
                    mLocalCanvas = callItem.startSelfVideo(1);
                    // Keeps the small self view drawn above the full-size remote video surface.
                    mLocalCanvas.getVideoView().setZOrderMediaOverlay(true);
                    // The self view is a quarter of the display in each direction. On a 1080x1920
                    // display it is 270x480, and its left margin is 810 minus 16 dp, so its right
                    // edge sits 16 dp from the display's right edge.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(com.teldalia.kt.JCWrapper.Utils.getDisplayWidth(this) / 4, com.teldalia.kt.JCWrapper.Utils.getDisplayHeight(this) / 4);
                    layoutParams.topMargin = com.teldalia.kt.JCWrapper.Utils.dip2px(this, 16);
                    layoutParams.leftMargin = com.teldalia.kt.JCWrapper.Utils.getDisplayWidth(this) * 3 / 4 - com.teldalia.kt.JCWrapper.Utils.dip2px(this, 16);
                    mLocalCanvas.getVideoView().setLayoutParams(layoutParams);

                    mVideoPanelFl.addView(mLocalCanvas.getVideoView());

                    mLocalCanvas.getVideoView().setOnTouchListener((v, event) -> dragCanvas(v, event));
                }
            } else {
                if (mLocalCanvas != null) {
                    mVideoPanelFl.removeView(mLocalCanvas.getVideoView());
                    callItem.stopSelfVideo();
                }
            }
            if (callItem.getUploadVideoStreamOther()) {
                if (mOtherCanvas == null) {
                    mOtherCanvas = callItem.startOtherVideo(1);
                    // Index 0 puts the remote video beneath the self view.
                    mVideoPanelFl.addView(mOtherCanvas.getVideoView(), 0);
                }
            } else {
                if (mOtherCanvas != null) {
                    mVideoPanelFl.removeView(mOtherCanvas.getVideoView());
                    callItem.stopOtherVideo();
                }
            }
        }
    }

    /**
     * The new position is the canvas start plus the finger's travel. With the canvas at (800,48),
     * a down at (900,100) and a move to (850,300), it lands at left 750, top 248.
     */
    private boolean dragCanvas(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mBeginDragPos.set((int) event.getRawX(), (int) event.getRawY());
                mBeginCanvasPos.set((int) v.getX(), (int) v.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                // A fresh quarter-display LayoutParams is set on every move. Only the margins
                // change.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(com.teldalia.kt.JCWrapper.Utils.getDisplayWidth(this) / 4, com.teldalia.kt.JCWrapper.Utils.getDisplayHeight(this) / 4);
                layoutParams.topMargin = mBeginCanvasPos.y + (int) event.getRawY() - mBeginDragPos.y;
                layoutParams.leftMargin = mBeginCanvasPos.x + (int) event.getRawX() - mBeginDragPos.x;
                v.setLayoutParams(layoutParams);
                break;
        }
        // Returning false leaves the event to the view's own touch handling.
        return false;
    }
}

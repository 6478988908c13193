/*
 * Presenter for a video call screen, either outgoing or incoming. init takes the remote imei from
 * the current wearer, registers a receiver for call-set replies and pushes, and after gaining
 * audio focus prepares the outgoing tone. setIntentData can then override the type and imei and
 * fills the view with the remote name and head image. call and answerCall send socket requests,
 * and a pushed answer of "reject" shows a toast and exits. onDestroy stops the sounds, gives up
 * focus, releases the pool and unregisters.
 */
package com.teldalia.kt.loc.presenter.jc;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.JuphoonVideoPushBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.mvpbase.BasePresenter;
import com.teldalia.kt.utils.CheckVersion;
import com.teldalia.kt.utils.SoundManager;
import com.teldalia.kt.utils.ToastCustom;
import com.google.gson.Gson;

import java.lang.reflect.Field;

public class T5AliVideoPresenter extends BasePresenter<T5AliVideoView> {


    /**
     * Values of the "type" intent extra; callType stays CALLOUT when that extra is absent.
     */
    public static final String CALLOUT = "callOut";
    public static final String CALLIN = "callIn";

    private String remoteImei;
    private String roomId;
    private String callType = CALLOUT;
    private Vibrator vibrator;

    /**
     * When focus is refused, this shows a toast, finishes the view and leaves audioManager and
     * soundPool null. load returns an id at once while the sample loads in the background.
     */
    private void initSound() {
        if (!isViewAttached()) {
            return;
        }
        boolean result = SoundManager.getManager(getView().getContext()).requestFocus();
        if (!result) {
            ToastCustom.getToast(getView().getContext())
                    .showToastRes(R.string.audio_focus_warn, Toast.LENGTH_SHORT)
                    .show();
            getView().notifyFinish();
            return;
        }
        audioManager = (AudioManager) getView().getContext().getSystemService(Context.AUDIO_SERVICE);
        // From API 21 a one-stream pool is built with ringtone usage; older systems use the legacy
        // constructor on STREAM_RING.
        if (CheckVersion.isVersion21()) {
            SoundPool.Builder builder = new SoundPool.Builder();
            AudioAttributes.Builder atrbBuilder = new AudioAttributes.Builder();
            atrbBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
            atrbBuilder.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE);
            builder.setAudioAttributes(atrbBuilder.build());
            builder.setMaxStreams(1);
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
        }
        soundId = soundPool.load(getView().getContext(), R.raw.outgoing, 1);
    }

    /**
     * Plays the user's default ringtone through the speaker. It falls back to the system default
     * URI when no Ringtone is returned, and any failure is printed and ignored.
     */
    private void playRingtone() {
        try {
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(getView().getContext(), RingtoneManager.TYPE_RINGTONE);
            audioManager.setMode(AudioManager.MODE_RINGTONE);

            audioManager.setSpeakerphoneOn(true);

            ringtone = RingtoneManager.getRingtone(getView().getContext(), uri);
            if (ringtone == null) {
                ringtone = RingtoneManager.getRingtone(getView().getContext(), Settings.System.DEFAULT_RINGTONE_URI);
            }
            if (ringtone != null) {
                setRingtoneLooping(ringtone);
                ringtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected Ringtone ringtone;
    protected AudioManager audioManager;
    protected SoundPool soundPool;
    protected int soundId;
    /**
     * Stays -1 until playCallSound runs, then holds what SoundPool returned, which is 0 when
     * playback could not start.
     */
    protected int streamId = -1;

    // Enables looping on the ringtone's internal player, reached through reflection
    private void setRingtoneLooping(Ringtone ringtone) {
        try {
            // mLocalPlayer is a private field of the platform Ringtone. If it is missing or null,
            // the exception is caught and the ringtone plays only once.
            Field field = Ringtone.class.getDeclaredField("mLocalPlayer");
            field.setAccessible(true);
            MediaPlayer player = (MediaPlayer) field.get(ringtone);
            player.setLooping(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingPermission")
    private void stopVibrate() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Returns the cached head image for the wearer with this imei. Otherwise it returns a default:
     * the boy image for gender 1 or an unknown imei, and the girl image for any other gender.
     * Returns null when imei is null or no view is attached.
     */
    public Bitmap loadRemoteHead(String imei) {
        if (!isViewAttached()) {
            return null;
        }
        Bitmap bm = null;
        Bitmap defbm_boy = BitmapFactory.decodeResource(getView().getContext().getResources(), R.drawable.default_img_boy);
        Bitmap defbm_girl = BitmapFactory.decodeResource(getView().getContext().getResources(), R.drawable.default_img_girl);
        if (imei != null) {
            Wearer wearer = LoveSdk.getLoveSdk().getWearerByImei(imei);
            if (wearer != null) {
                if (LoveSdk.mHeadImgMap.get(wearer.getWearerId()) != null) {
                    return LoveSdk.mHeadImgMap.get(wearer.getWearerId());
                }
                if (wearer.gender == 1) {
                    bm = defbm_boy;
                } else {
                    bm = defbm_girl;
                }
            } else {
                bm = defbm_boy;
            }
        }
        return bm;
    }

    public String getRemoteImei() {
        return remoteImei;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Requests the video call for remoteImei with the fixed value 2; nothing is sent while
     * remoteImei is empty.
     */
    public void call() {
        if (!TextUtils.isEmpty(remoteImei)) {
            SocketManager.addJuphoonVideoSetReq(remoteImei, 2);
        }
    }

    public void playCallSound() {
        streamId = playOutgoingSound();
        Log.i("playCallSound-streamID:",streamId+"");
    }

    /**
     * Loops the sample without end at 0.3 volume with the speaker off and returns the stream id.
     * It returns -1 on any exception, for example when focus was refused and audioManager is null.
     * The two volume getters do not affect the result.
     */
    protected int playOutgoingSound() {
        try {
            audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            audioManager.getStreamVolume(AudioManager.STREAM_RING);
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            audioManager.setSpeakerphoneOn(false);
            //第二个参数和第三个参数分别是左右声道的音量，取值范围为 0~1
            //第四个参数是优先级，
            //第五个参数是指定循环播放的次数，取值为 -1，0，或正数，-1 表示永远循环。
            //第六个参数用来指定播放速率，取值为 [0.5 - 2.0]，1.0 对应正常播放速率。
            int playResult = soundPool.play(soundId, 0.3f, 0.3f, 1, -1, 1.0f);
            return playResult;
        } catch (Exception e) {
            return -1;
        }
    }

    public String getType() {
        return callType;
    }

    /**
     * Accepting sends "hangup" as the answer for remoteImei, and refusing sends "reject".
     */
    public void answerCall(boolean accept) {
        String answer;
        if (accept) {
            answer = "hangup";
        } else {
            answer = "reject";
        }
        if (!TextUtils.isEmpty(remoteImei)) {
            SocketManager.addJuphoonAnswerSetReq(remoteImei, answer);
        }
    }

    @Override
    public void init() {

        // The current wearer is the default remote party, and setIntentData may replace it later.
        if (LoveSdk.getLoveSdk().currentWearer != null && !TextUtils.isEmpty(LoveSdk.getLoveSdk().currentWearer.imei)) {
            remoteImei = LoveSdk.getLoveSdk().currentWearer.imei;
        }
        // The receiver is registered first, then the sound is set up; initSound may finish the
        // view if focus is refused.
        initReceiver();
        initSound();
    }

    @Override
    public void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.juphoonset");
        filter.addAction("com.teldalia.kt.juphoonpush");
        if (isViewAttached()) {
            // From Android 13 the not-exported flag limits the receiver to broadcasts from this
            // app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getView().getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getView().getContext().registerReceiver(receiver, filter);
            }
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.juphoonset")) {
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                // Only status W001 on a set reply has an effect: msg is shown as a toast.
                if ("W001".equals(status) && isViewAttached()) {
                    getView().notifyToast(msg);
                }
            } else if (action.equals("com.teldalia.kt.juphoonpush")) {
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                // msg is parsed only when status is "0". An answer of "reject" shows a fixed toast
                // and closes the screen.
                if ("0".equals(status)) {
                    Gson gson = new Gson();
                    JuphoonVideoPushBean pushBean = gson.fromJson(msg, JuphoonVideoPushBean.class);
                    if (pushBean != null && pushBean.params != null && !TextUtils.isEmpty(pushBean.params.answer) && pushBean.params.answer.equals("reject") && isViewAttached()) {
                        getView().notifyToast("对方已拒绝");
                        getView().notifyExit();
                    }
                }
            }
        }
    };

    /**
     * Stops the tone and the ringtone, then gives up the audio focus that initSound requested.
     */
    public void stopCallSound() {
        if (soundPool != null) {
            soundPool.stop(streamId);
        }
        if (ringtone != null) {
            ringtone.stop();
        }
        SoundManager.getManager(getView().getContext()).abandonFocus();
        stopVibrate();
    }

    @Override
    public void onDestroy() {
        // The sound is stopped before the pool is released, because stop needs a live pool; the
        // receiver is unregistered last.
        stopCallSound();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        unRegisterReceiver();
    }

    @Override
    public void setIntentData(Bundle data) {
        // A missing extra keeps the value from init or the field default, and the view is told the
        // type either way.
        if (data != null && data.containsKey("type")) {
            this.callType = data.getString("type");
        }
        if (data != null && data.containsKey("imei")) {
            this.remoteImei = data.getString("imei");
        }
        if (isViewAttached()) {
            getView().updateType(callType);
        }
        if (!TextUtils.isEmpty(remoteImei) && isViewAttached()) {
            String remoteName = LoveSdk.getLoveSdk().getWearerNameByImei(remoteImei);
            getView().updateRemoteName(remoteName);
        }
        // The head lookup runs even without a view; loadRemoteHead then returns null and nothing
        // is shown.
        Bitmap bitmap = loadRemoteHead(remoteImei);
        if (bitmap != null && isViewAttached()) {
            getView().updateRemoteHead(bitmap);
        }
    }

    @Override
    public void unRegisterReceiver() {
        // Runs the base version, then unregisters this receiver only while a view is attached.
        super.unRegisterReceiver();
        if (isViewAttached()) {
            getView().getContext().unregisterReceiver(receiver);
        }
    }
}

/*
 * Presenter for a call screen. setIntentData reads the type, imei and roomId extras. An incoming
 * call plays the looping system ringtone, while an outgoing call starts a looping tone, creates a
 * new roomId and sends the call request. The tone may not be loaded yet, so playPending lets the
 * pool's load listener start it once loading finishes. A W001 set reply shows a toast and ends the
 * active call.
 */
package com.teldalia.kt.loc.presenter.jc;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.mvpbase.BasePresenter;
import com.teldalia.kt.utils.CheckVersion;
import com.teldalia.kt.utils.JCManager;
import com.teldalia.kt.utils.SoundManager;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;

import java.lang.reflect.Field;

public class T5VCOMPresenter extends BasePresenter<T5VCOMView> {

    public static final String CALLOUT = "callOut";
    public static final String CALLIN = "callIn";

    private String remoteImei;
    private String roomId;
    private String callType = CALLOUT;
    private Vibrator vibrator;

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
        // Starts the tone after loading only when startCallSound asked for it and got 0. Status 0
        // means the load succeeded, and the id check ignores other samples.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                if (playPending && status == 0 && sampleId == soundId) {
                    playPending = false;
                    streamId = playOutgoingSound();
                }
            }
        });
        soundId = soundPool.load(getView().getContext(), R.raw.outgoing, 1);
    }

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
    protected int streamId = -1;
    /**
     * True while a play request waits for the sample to load; the load listener, stopCall and
     * onDestroy clear it.
     */
    private boolean playPending;

    // Enables looping on the ringtone's internal player, reached through reflection
    private void setRingtoneLooping(Ringtone ringtone) {
        try {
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

    public String getRemoteImei() {
        return remoteImei;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * SoundPool returns 0 when it cannot play, for example before the sample has loaded, and then
     * playPending hands the start to the load listener. A -1 from an exception is not retried.
     */
    public void startCallSound() {
        streamId = playOutgoingSound();
        playPending = streamId == 0;
    }

    /**
     * Same looping 0.3-volume play with the speaker off; returns -1 on any exception, such as a
     * null pool after focus was refused.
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
            return soundPool.play(soundId, 0.3f, 0.3f, 1, -1, 1.0f);
        } catch (Exception e) {
            return -1;
        }
    }

    public String getType() {
        return callType;
    }

    /**
     * resultCode is sent unchanged as the answer for remoteImei; nothing is sent while remoteImei
     * is empty.
     */
    public void answerCall(String resultCode) {
        if (!TextUtils.isEmpty(remoteImei)) {
            SocketManager.addJuphoonAnswerSetReq(remoteImei, resultCode);
        }
    }

    @Override
    public void init() {
        if (LoveSdk.getLoveSdk().currentWearer != null && !TextUtils.isEmpty(LoveSdk.getLoveSdk().currentWearer.imei)) {
            remoteImei = LoveSdk.getLoveSdk().currentWearer.imei;
        }
        initReceiver();
        initSound();
    }

    @Override
    public void initReceiver() {
        // The base registration runs first, then this class adds its own receiver while a view is
        // attached.
        super.initReceiver();
        if (isViewAttached()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.teldalia.kt.juphoonset");
            filter.addAction("com.teldalia.kt.vcompush");
            if (isViewAttached()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getView().getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    getView().getContext().registerReceiver(receiver, filter);
                }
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
                // Besides showing msg, W001 ends the active call through JCManager, even without a
                // view attached.
                if ("W001".equals(status)) {
                    if (isViewAttached()) {
                        getView().notifyToast(msg);
                    }
                    JCManager.getInstance().terminateActiveCall();
                }
            } else if (action.equals("com.teldalia.kt.vcompush")) {

            }
        }
    };

    /**
     * onDestroy unregisters and releases the sound pool; the tone, the ringtone and audio focus
     * are stopped or released only when this is called.
     */
    public void stopCall() {
        // Cleared first, so a load that finishes after the stop cannot start the tone.
        playPending = false;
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
        unRegisterReceiver();
        // Cleared before release, so a late load callback does nothing.
        playPending = false;
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    public void setIntentData(Bundle data) {
        super.setIntentData(data);
        // Each extra overrides a value only when it is present; for an incoming call the roomId
        // from the intent is kept.
        if (data != null && data.containsKey("type")) {
            this.callType = data.getString("type");
        }
        if (data != null && data.containsKey("imei")) {
            this.remoteImei = data.getString("imei");
        }
        if (data != null && data.containsKey("roomId")) {
            this.roomId = data.getString("roomId");
        }

        if (isViewAttached()) {
            // Any type other than CALLIN is handled as an outgoing call.
            if (CALLIN.equals(callType)) {
                getView().updateViewByType(false);
                playRingtone();
            } else {
                getView().updateViewByType(true);
                startCallSound();
                // An outgoing call replaces any roomId extra with a new id from
                // Utils.getDalayTimeId, and that id is sent in the request.
                this.roomId = Utils.getDalayTimeId();
                // No request is sent when soundPool is null, which happens when initSound was
                // refused focus and finished the view.
                if (isViewAttached() && soundPool != null) {
                    SocketManager.addJuphoonVideoSetReq(remoteImei, roomId);
                }
            }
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

/*
 * Drives a video call screen for a wearer device, either placing an outgoing call or alerting the
 * user to an incoming one, chosen by the type read in setIntentData. setIntentData must run before
 * startCall so that type is set, and init registers the status receiver and then prepares a
 * looping outgoing tone in a one-stream SoundPool once audio focus is granted. An incoming call
 * rings with the default ringtone, made to loop by reflection, or vibrates, depending on the
 * ringer mode. The receiver ends the active call on a "W001" status or on a push whose answer is
 * "reject", and stopAllSounds and onDestroy undo the sound, focus and vibration setup.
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
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.JuphoonVideoPushBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.mvpbase.BasePresenter;
import com.teldalia.kt.utils.CheckVersion;
import com.teldalia.kt.utils.JCManager;
import com.teldalia.kt.utils.SoundManager;
import com.teldalia.kt.utils.ToastCustom;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.Map;

public class T5VideoChatPresenter extends BasePresenter<T5VideoChatView> {
    protected AudioManager audioManager;
    protected Ringtone ringtone;
    /**
     * Handle returned by SoundPool.load for the outgoing tone and passed to play in
     * playOutgoingSound.
     */
    protected int soundId;
    protected SoundPool soundPool;
    /**
     * Stream of the playing outgoing tone; it is -1 until startOutgoingSound runs, and -1 again if
     * play throws, and stopAllSounds hands it to SoundPool.stop as is.
     */
    protected int streamId = -1;
    /**
     * Filled only from the "imei" bundle entry and used for the remote name and head image;
     * startCall dials the current wearer's imei instead.
     */
    private String imei;
    private int type = 0; // 0 表示主动呼叫 1 表示被动接听
    private Vibrator vibrator;

    /**
     * When focus is refused the view shows a warning and is asked to finish, and audioManager and
     * soundPool stay null.
     */
    private void initSound() {
        if (!isViewAttached()) return;
        if (!SoundManager.getManager(getView().getContext()).requestFocus()) {
            ToastCustom.getToast(getView().getContext()).showToastRes(R.string.audio_focus_warn, Toast.LENGTH_SHORT).show();
            getView().notifyFinish();
            return;
        }

        audioManager = (AudioManager) getView().getContext().getSystemService(Context.AUDIO_SERVICE);

        // Both branches allow a single stream; API 21 and up tags it as ringtone usage, while
        // older versions play on STREAM_RING.
        if (CheckVersion.isVersion21()) {
            SoundPool.Builder builder = new SoundPool.Builder();
            AudioAttributes.Builder attred = new AudioAttributes.Builder();
            attred.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
            attred.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE);
            AudioAttributes audioAttributes = attred.build();
            builder.setAudioAttributes(audioAttributes);
            builder.setMaxStreams(1);
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
        }
        // SoundPool.load returns at once and decodes in the background; the id is kept for the
        // later play call.
        soundId = soundPool.load(getView().getContext(), R.raw.outgoing, 1);
    }

    /**
     * 响铃模式播放铃声，震动模式震动，静音模式不处理
     */
    private void startRingerByMode() {
        // A local AudioManager is fetched here, while playRingtone relies on the field set in
        // initSound.
        AudioManager audioManager = (AudioManager) getView().getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int ringerMode = audioManager.getRingerMode();
            if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                playRingtone();
            } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                startVibrate();
            }
        }
    }

    private void playRingtone() {
        try {
            // If no ringtone can be built for the user's actual default, DEFAULT_RINGTONE_URI is
            // tried; any exception is only printed, so the screen stays up without sound.
            Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(getView().getContext(), RingtoneManager.TYPE_RINGTONE);
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            audioManager.setSpeakerphoneOn(true);
            ringtone = RingtoneManager.getRingtone(getView().getContext(), ringtoneUri);
            if (ringtone == null)
                ringtone = RingtoneManager.getRingtone(getView().getContext(), Settings.System.DEFAULT_RINGTONE_URI);
            if (ringtone != null) {
                setRingtoneLooping(ringtone);
                ringtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 通过反射取 Ringtone 内部的 MediaPlayer 设置循环播放
    private void setRingtoneLooping(Ringtone ringtone) {
        try {
            // Reads the private mLocalPlayer field; if it is absent or null the exception is
            // printed and the ringtone still plays, just without looping.
            Field field = Ringtone.class.getDeclaredField("mLocalPlayer");
            field.setAccessible(true);
            MediaPlayer mediaPlayer = (MediaPlayer) field.get(ringtone);
            mediaPlayer.setLooping(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingPermission")
    private void startVibrate() {
        if (vibrator == null) {
            vibrator = (Vibrator) getView().getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        long[] pattern = {1000, 1400};   // 等待 1000ms，震动 1400ms
        vibrator.vibrate(pattern, 0);  // 从下标 0 开始循环重复，为 -1 时不重复
    }

    @SuppressLint("MissingPermission")
    private void stopVibrate() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }


    /**
     * A cached image in LoveSdk.mHeadImgMap under the wearer's id wins; otherwise an unknown
     * wearer or gender 1 gets the boy default and any other gender the girl default. A null imei
     * or detached view returns null, and both defaults are decoded on each call before any branch
     * is chosen.
     */
    public Bitmap getHeadBitmap(String imei) {
        if (!isViewAttached()) return null;
        Bitmap boyBitmap = BitmapFactory.decodeResource(getView().getContext().getResources(), R.drawable.default_img_boy);
        Bitmap girlBitmap = BitmapFactory.decodeResource(getView().getContext().getResources(), R.drawable.default_img_girl);
        if (imei != null) {
            Wearer wearer = LoveSdk.getLoveSdk().getWearerByImei(imei);
            if (wearer != null && LoveSdk.mHeadImgMap.get(wearer.getWearerId()) != null) {
                Map<String, Bitmap> headMap = LoveSdk.mHeadImgMap;
                return headMap.get(wearer.getWearerId());
            } else {
                if (wearer == null || wearer.gender == 1)
                    return boyBitmap;
                else
                    return girlBitmap;
            }
        }
        return null;
    }

    public String getImei() {
        return imei;
    }

    /**
     * Type 0 places the outgoing call; any other value rings locally for an incoming call.
     */
    public void startCall() {
        if (isViewAttached()) {
            getView().updateCallState(type);
        }
        if (type == 0) {
            getView().notifyRing();//需要播铃音
            // Uses the current wearer's imei, not the one from the bundle.
            String imei = LoveSdk.getLoveSdk().currentWearer.imei;
            // An empty imei asks the view to finish and skips the call attempt.
            if (TextUtils.isEmpty(imei)) {
                if (isViewAttached())
                    getView().notifyFinish();
                return;
            }
            try {
                // Any exception from the call shows the call failure toast.
                boolean result = JCManager.getInstance().call.call(imei, true, null);
                if (result) {
                    if (isViewAttached()) {
                        // After a successful call the socket request is sent with value 1 for that
                        // imei, and only then is the view switched to the call UI.
                        SocketManager.addJuphoonVideoSetReq(imei, 1);
                        getView().updateJCUi();
                    }
                } else {
                    if (isViewAttached()) {
                        getView().notifyToast("呼叫失败");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (isViewAttached()) {
                    getView().notifyToast("呼叫失败");
                }
            }
        } else {
            startRingerByMode();
        }
    }


    public void startOutgoingSound() {
        // The stream id is kept so stopAllSounds can stop it; a failed play leaves -1.
        streamId = playOutgoingSound();
    }

    public int getType() {
        return type;
    }

    /**
     * Plays the loaded tone at 0.3 volume on both channels, priority 1, loop -1 for endless
     * repeat, normal rate, with the speakerphone off; any exception returns -1.
     */
    protected int playOutgoingSound() {
        try {
            audioManager.getStreamMaxVolume(2);
            audioManager.getStreamVolume(2);
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            audioManager.setSpeakerphoneOn(false);
            return soundPool.play(soundId, 0.3f, 0.3f, 1, -1, 1.0f);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Sends the answer request only when a current wearer with a non-empty imei exists; otherwise
     * nothing happens.
     */
    public void answerCall() {
        if (LoveSdk.getLoveSdk().currentWearer != null && !TextUtils.isEmpty(LoveSdk.getLoveSdk().currentWearer.imei))
            SocketManager.addJuphoonAnswerSetReq(LoveSdk.getLoveSdk().currentWearer.imei);
    }

    @Override
    public void init() {
        // The receiver is registered before initSound, which may ask the view to finish.
        initReceiver();
        initSound();
    }

    @Override
    public void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.juphoonset");
        filter.addAction("com.teldalia.kt.juphoonpush");
        if (isViewAttached()) {
            // From API 33 the receiver is registered as not exported, so broadcasts from other
            // apps do not reach it; nothing is registered while the view is detached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getView().getContext().registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getView().getContext().registerReceiver(statusReceiver, filter);
            }
        }
    }


    /**
     * Stops the tone, the ringtone and vibration and gives up focus, but leaves the pool loaded
     * and the audio mode as set; onDestroy handles those.
     */
    public void stopAllSounds() {
        if (soundPool != null)
            soundPool.stop(streamId);
        if (ringtone != null)
            ringtone.stop();
        SoundManager.getManager(getView().getContext()).abandonFocus();
        stopVibrate();
    }

    @Override
    public void onDestroy() {
        if (soundPool != null)
            soundPool.release();
        if (audioManager != null)
            audioManager.setMode(AudioManager.MODE_NORMAL);
        SoundManager.getManager(getView().getContext()).abandonFocus();//关闭声音
        if (soundPool != null)
            soundPool.release();
        if (ringtone != null) {
            if (ringtone.isPlaying())
                ringtone.stop();
        }
        stopVibrate();
        // Unregisters under the same attached check used when registering.
        if (isViewAttached())
            getView().getContext().unregisterReceiver(statusReceiver);
    }

    @Override
    public void setIntentData(Bundle data) {
        // Each key is read only when present, so a later call without it keeps the earlier value;
        // type falls back to 0.
        if (data != null && data.containsKey("type"))
            type = data.getInt("type", 0);
        if (data != null && data.containsKey("imei"))
            imei = data.getString("imei");
        if (!TextUtils.isEmpty(imei) && isViewAttached()) {
            String nickName = LoveSdk.getLoveSdk().getWearerNameByImei(imei);
            getView().updateRemoteName(nickName);
        }
        // With a null imei getHeadBitmap returns null and the head is left unchanged.
        Bitmap bitmap = getHeadBitmap(imei);
        if (bitmap != null && isViewAttached()) {
            getView().updateRemoteHead(bitmap);
        }
    }


    /**
     * Listens for the two actions added in initReceiver and reads "status" and "msg" extras from
     * each.
     */
    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.juphoonset")) {
                String status = intent.getStringExtra("status");
                final String msg = intent.getStringExtra("msg");
                // Only status "W001" shows the message and ends the active call; other statuses
                // are ignored.
                if ("W001".equals(status)) {
                    if (isViewAttached()) {
                        getView().notifyToast(msg);
                    }
                    JCManager.getInstance().terminateActiveCall();
                }
            } else if (action.equals("com.teldalia.kt.juphoonpush")) {
                String status = intent.getStringExtra("status");
                final String msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    // For status "0" the message is parsed as JSON; a null message gives a null
                    // bean and is skipped.
                    JuphoonVideoPushBean juphoonVideoPushBean = new Gson().fromJson(msg, JuphoonVideoPushBean.class);
                    if (juphoonVideoPushBean != null) {
                        JuphoonVideoPushBean.ParamsBean paramsBean = juphoonVideoPushBean.params;
                        // The answer must equal "reject" exactly; any other answer leaves the call
                        // running.
                        if (paramsBean != null && !TextUtils.isEmpty(paramsBean.answer) && juphoonVideoPushBean.params.answer.equals("reject")) {//如果自己发的音视频 ，然后对方拒绝了
                            JCManager.getInstance().terminateActiveCall();
                        }
                    }
                }
            }
        }
    };
}

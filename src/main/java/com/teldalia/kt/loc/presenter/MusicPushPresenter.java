package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.IMusicPushView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.AbstractStringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * One pushed music item: its detail ("url" extra) gives title, content, the play url and size.
 * It can be listened to here and sent on to the watch ("imei" extra, else the current wearer) the
 * same way as a story.
 */
public class MusicPushPresenter {
    private Context context;
    private IMusicPushView view;
    private String imei;
    private String title;
    private String playUrl;
    private String size;
    private MediaPlayer mediaPlayer;

    private BroadcastReceiver sendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.teldalia.kt.sendstoryset".equals(intent.getAction())) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    if (TextUtils.isEmpty(msg)) {
                        msg = context.getString(R.string.sending_success);
                    }
                    view.notifyToast(msg);
                    view.notifyToBack();
                } else if (Utils.isNotOnLine(status)) {
                    view.notifyToast(String.format(context.getString(R.string.not_online),
                            LoveSdk.getLoveSdk().getWearerNameByImei(imei)));
                } else if (!TextUtils.isEmpty(msg)) {
                    view.notifyToast(msg);
                }
            }
        }
    };

    public MusicPushPresenter(Context context, IMusicPushView view) {
        this.context = context;
        this.view = view;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.sendstoryset");
        context.registerReceiver(sendReceiver, filter);
    }

    public void initData(Bundle extras) {
        if (extras == null) {
            return;
        }
        imei = extras.getString("imei");
        if (TextUtils.isEmpty(imei) && LoveSdk.getLoveSdk().getCurrentWearer() != null) {
            imei = LoveSdk.getLoveSdk().getCurrentWearer().imei;
        }
        String url = extras.getString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        view.notifyShowDialog(context.getString(R.string.is_loading));
        OkHttpUtils.get().url(url).build().execute(new AbstractStringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (view != null) {
                    view.notifyDismissDialog();
                    view.notifyToast(context.getString(R.string.err_network));
                }
            }

            @Override
            public void onResponse(String response) {
                if (view == null) {
                    return;
                }
                view.notifyDismissDialog();
                try {
                    JSONObject music = new JSONObject(response);
                    title = music.optString("title");
                    playUrl = music.optString("url");
                    size = music.optString("size");
                    view.updateMusicInfo(title, music.optString("content"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The label of the play button says what a tap does: listen starts, pause pauses, continue
     * resumes.
     */
    public void onPlayClick(String label) {
        if (label.equals(context.getString(R.string.mp_pause))) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            view.notifyMusicPlayAnim(2);
        } else if (label.equals(context.getString(R.string.mp_continue)) && mediaPlayer != null) {
            mediaPlayer.start();
            view.notifyMusicPlayAnim(3);
        } else {
            play();
        }
    }

    private void play() {
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (view != null) {
                            view.notifyMusicPlayAnim(4);
                        }
                    }
                });
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(playUrl);
            mediaPlayer.prepare();
            mediaPlayer.start();
            view.notifyMusicPlayAnim(1);
        } catch (Exception e) {
            view.notifyToast(context.getString(R.string.err_network));
        }
    }

    /**
     * Sends one entry with "n" (title), "u" (play url) and "s" (size).
     */
    public void sendMusicPush() {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(playUrl)) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            JSONObject item = new JSONObject();
            item.put("n", title);
            item.put("u", playUrl);
            item.put("s", size);
            array.put(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        view.notifyShowDialog(context.getString(R.string.is_sending));
        SocketManager.addSendStorySetPkg(imei, array);
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        context.unregisterReceiver(sendReceiver);
        context = null;
        view = null;
    }
}

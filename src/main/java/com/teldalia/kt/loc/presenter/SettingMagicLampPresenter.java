/*
 * Shows one wearer's voice wishes and plays them one at a time. loadData picks the wearer's
 * avatar, stores the newest wish time as the read time, pushes the cached list to the view, or
 * asks the server for it when there is none. The broadcast receiver refreshes the list when new
 * wishes arrive. playWish loads audio on a worker thread, and handler messages bring list
 * refreshes and the loading dialog back to the thread that built the presenter. release() tears
 * everything down, and later worker threads see the null view and return.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WishesData;
import com.teldalia.kt.loc.inf.ISettingMagicLampView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SettingMagicLampPresenter {

    /**
     * Message codes for handler: FRESH redraws the list, END redraws the current row and closes
     * the dialog, PID closes the dialog, BUFFER shows the loading dialog and schedules PID ten
     * seconds later.
     */
    private static final int PLAY_FRESH = 1;
    private static final int PLAY_END = 2;
    private static final int PLAY_PID = 3;
    private static final int PLAY_BUFFER = 4;

    /**
     * Shared by the handler thread and playWish worker threads; the workers replace it only while
     * holding the presenter lock, which release() also takes.
     */
    private Player player;
    private Bitmap headImage;
    private Wearer wearer;
    // 当前播放位置
    private int curPos;
    private Context context;
    private ISettingMagicLampView view;

    /**
     * The receiver is registered at once, so every instance must be paired with a release() call
     * to unregister it.
     */
    public SettingMagicLampPresenter(Context context, ISettingMagicLampView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.trackerwishes");
        context.registerReceiver(wishesReceiver, filter);
    }

    public Bitmap getHeadImage() {
        return headImage;
    }

    public Wearer getWearer() {
        return wearer;
    }
    /**
     * 加载数据源
     */
    public void loadData() {
        try {
            wearer = LoveSdk.getLoveSdk().getCurrentWearer();
            Map<String, Bitmap> mHeadImgMap = LoveSdk.mHeadImgMap;
            // A cached avatar keyed by wearer id wins; otherwise gender 1 picks the boy image and
            // any other value picks the girl image.
            if (mHeadImgMap.get(LoveSdk.getLoveSdk().currentWearer.getWearerId()) != null) {
                headImage = mHeadImgMap.get(LoveSdk.getLoveSdk().currentWearer.getWearerId());
            } else {
                if (LoveSdk.getLoveSdk().currentWearer.gender == 1) {
                    headImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_boy);
                } else {
                    headImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_girl);
                }
            }
            List<WishesData> list = LoveSdk.getLoveSdk().wishesMap.get(wearer.imei);
            if (list != null && list.size() > 0) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The last list element is treated as the newest. Its datetime is parsed to epoch
                // millis and saved under a per-IMEI key as the read time. A malformed datetime
                // throws and is caught below, which skips the view update and the player creation.
                Long lastTime = format.parse(list.get(list.size() - 1).datetime).getTime();
                Utils.setSharedPreferencesAll(SocketManager.context, lastTime, "key_wishes_readtime" + wearer.imei, 0);
                // Clears stale play flags so that no row shows as playing when the screen opens.
                for (int i = 0; i < list.size(); i += 1) {
                    list.get(i).isPlay = false;
                }
                view.notifyAdapterDataChanged(list);
                player = new Player();
            } else {
                player = new Player();
                // With no cached wishes, the list is requested from the server; it arrives later
                // through wishesReceiver.
                SocketManager.addTrackerWishesGetPkg(wearer.imei);
            }
        } catch (Exception e) {
            // Any failure here, such as a missing current wearer, leaves player null; playWish
            // builds one when needed.
            e.printStackTrace();
        }
    }

    /**
     * 播放指定位置留言
     *
     * @param list
     * @param position
     */
    public void playWish(final List<WishesData> list, final int position) {
        try {
            // Only wishes of type "0" are played; taps on other types do nothing.
            if (list.get(position).wishesType.equals("0")) {
                // The PLAY_END handler reads curPos to redraw this row.
                curPos = position;
                // 新建线程加载留言文件
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Holding the same lock as release() means that after teardown view is
                        // null and the thread exits instead of building a new player.
                        synchronized (SettingMagicLampPresenter.this) {
                            if (view == null) {
                                return;
                            }
                            if (player == null || player.mediaPlayer == null) {
                                player = new Player();
                            }
                            // A player that is already playing is released, and the second locked
                            // block below then builds a fresh one because mediaPlayer is null.
                            if (player.mediaPlayer.isPlaying()) {
                                player.release();
                            }
                        }
                        boolean isStop = false;
                        // 将所有item恢复为未播放
                        for (int i = 0; i < list.size(); i++) {
                            if (i == position) {
                                // isStop records whether the tapped row was playing. Tapping a
                                // playing row therefore stops it, clears every flag and only
                                // refreshes the list.
                                isStop = list.get(i).isPlay;
                            }
                            list.get(i).isPlay = false;
                        }
                        // 判断之前是否正在播放
                        if (isStop) {
                            handler.sendEmptyMessage(PLAY_FRESH);
                            return;
                        }

                        Player p;
                        synchronized (SettingMagicLampPresenter.this) {
                            if (view == null) {
                                return;
                            }
                            if (player == null || player.mediaPlayer == null) {
                                player = new Player();
                            }
                            // The player is copied to p so that the slow load below runs outside
                            // the lock.
                            p = player;
                        }
                        list.get(position).isPlay = true;
                        if (p != null) {
                            // Dropping any queued BUFFER message before sending a new one keeps a
                            // single dialog request in the queue.
                            handler.removeMessages(PLAY_BUFFER);
                            handler.sendEmptyMessage(PLAY_BUFFER);
                            // load blocks inside prepare(), which is why the work runs off the UI
                            // thread. onPrepared then starts playback and closes the dialog.
                            p.load(Utils.URL_PIC_DOWNLOAD + list.get(position).wishesUrl);
                        }
                        handler.sendEmptyMessage(PLAY_FRESH);
                    }
                }).start();
            }
        } catch (Exception e) {

        }

    }

    /**
     * The no-argument constructor binds the handler to the looper of the thread that creates the
     * presenter, so worker threads route view calls through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_FRESH:
                    // 更新item
                    if (view != null) {
                        view.notifyAdapterFresh();
                    }
                    break;
                case PLAY_END:
                    if (view != null) {
                        view.notifyAdapterFreshByCurpos(curPos);
                        // 播放结束后关闭进度弹出框
                        view.notifyDismissDialog();
                    }
                    break;
                case PLAY_PID:
                    if (view != null) {
                        view.notifyDismissDialog();
                    }
                    break;
                case PLAY_BUFFER:
                    if (view != null) {
                        view.notifyShowDialog(context.getString(R.string.is_loading));
                        // This is a fallback that closes the dialog after 10 s if it is still
                        // open; onPrepared closes it sooner.
                        handler.sendEmptyMessageDelayed(PLAY_PID, 10000L);
                    }
                    break;
            }
        }
    };

    /**
     * Wraps one MediaPlayer and a timer that checks progress every second. Once released, both are
     * dropped, so a new Player is needed for the next playback.
     */
    public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnPreparedListener {
        public MediaPlayer mediaPlayer;
        private Timer timer = new Timer();

        TimerTask progressTask = new TimerTask() {
            @Override
            public void run() {
                if (mediaPlayer == null)
                    return;
                try {
                    // The check sends END once the position is within the last 1000 ms; for a 5000
                    // ms clip that means at 4000 ms or later. Because it repeats each second while
                    // playing, END can be sent more than once near the end.
                    if (mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() >= mediaPlayer.getDuration() - 1000) {
                        handler.sendEmptyMessage(PLAY_END);
                    }
                } catch (Exception e) {
                    e.getCause();
                }
            }
        };

        public Player() {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnPreparedListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Polling starts with no delay and runs every 1000 ms on the timer's own thread, even
            // before any source is loaded.
            timer.schedule(progressTask, 0, 1000);
        }

        public void pause() {
            mediaPlayer.pause();
        }

        public void play() {
            mediaPlayer.start();
        }

        public void load(String url) {
            try {
                // reset() returns the player to idle so a new source can be set after earlier
                // playback.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                // Failures are printed and swallowed, so the caller carries on and still sends
                // PLAY_FRESH with the row marked as playing.
                mediaPlayer.prepare();// 缓冲
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.getCause();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {

        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Starts playback as soon as the clip is ready and closes the loading dialog through
            // PLAY_PID.
            mp.start();
            handler.sendEmptyMessage(PLAY_PID);
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // 缓存
        }

        /**
         * 释放资源
         */
        public void release() {

            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                // With mediaPlayer null, playWish's null check builds a new Player next time.
                mediaPlayer = null;
            }
            if (timer != null) {
                timer.cancel();
                progressTask.cancel();
                timer = null;
            }

        }
    }

    /**
     * 留言广播监听
     */
    BroadcastReceiver wishesReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.teldalia.kt.trackerwishes".equals(intent.getAction())) {
                try {
                    // Reads the same per-IMEI cache as loadData, but passes the list to the view
                    // even when it is null or empty; the read time is stored only for a non-empty
                    // list.
                    List<WishesData> wishesList = LoveSdk.getLoveSdk().wishesMap.get(wearer.imei);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    if (wishesList != null && wishesList.size() > 0) {
                        Long lastTime = format.parse(wishesList.get(wishesList.size() - 1).datetime).getTime();
                        Utils.setSharedPreferencesAll(SocketManager.context, lastTime, "key_wishes_readtime" + wearer.imei, 0);
                    }
                    view.notifyAdapterDataChanged(wishesList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * 释放资源
     */
    public synchronized void release() {
        // Removes every pending message, including a delayed PLAY_PID, so that nothing reaches the
        // view after teardown.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
        context.unregisterReceiver(wishesReceiver);
        // context is cleared here, so release() is meant to be called once.
        context = null;
        view = null;
    }

}

/*
 * Counts down once per second on the main thread through a single shared instance, then quits the
 * app cache and sends PlayService a stop command. init must run before startTimer or stopTimer,
 * because init creates the Handler.
 */
package com.teldalia.kt.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QuitTimer {
    private Context context;
    private Handler handler;//定时退出播放
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            remainingMillis -= 1000L;
            if (remainingMillis > 0L) {
                if (timerListener != null) {
                    timerListener.onTick(remainingMillis);
                }
                handler.postDelayed(this, 1000L);
            } else {
                AppCache.get().quit();
                PlayService.startCommand(context, "me.wcy.music.ACTION_STOP");
            }
        }
    };
    private long remainingMillis;
    private OnTimerListener timerListener;

    private static class SingletonHolder {
        private static final QuitTimer instance = new QuitTimer();
    }

    public static QuitTimer get() {
        return SingletonHolder.instance;
    }

    private QuitTimer() {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
    }

    public void setTimerListener(OnTimerListener listener) {
        timerListener = listener;
    }

    public void startTimer(long minute) {
        // Clears any pending tick so repeated calls never run two countdowns at once.
        stopTimer();
        if (minute > 0L) {
            // The value is taken as milliseconds, plus one second for the immediate first tick:
            // 60000 becomes 61000, so the first tick reports 60000.
            remainingMillis = minute + 1000L;
            handler.post(tickRunnable);
        } else {
            // Zero or less only reports 0 to the listener and schedules no quit.
            remainingMillis = 0L;
            if (timerListener != null) {
                timerListener.onTick(0L);
            }
        }
    }

    public void stopTimer() {
        // Leaves remainingMillis as it is and sends the listener nothing.
        handler.removeCallbacks(tickRunnable);
    }

    public interface OnTimerListener {
        void onTick(long remainingMillis);
    }

}

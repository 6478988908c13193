package com.teldalia.kt.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Keeps the story player alive while story screens are bound to it. Creating the service sets up
 * the shared AudioPlayer, the media session and the quit timer; ACTION_STOP ends playback.
 */
public class PlayService extends Service {
    public static final String ACTION_STOP = "me.wcy.music.ACTION_STOP";

    public class PlayBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    public static void startCommand(Context context, String action) {
        Intent intent = new Intent(context, PlayService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Preferences.init(this);
        AudioPlayer.get().init(this);
        MediaSessionManager.get().init(this);
        QuitTimer.get().init(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PlayBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            stop();
        }
        return START_NOT_STICKY;
    }

    private void stop() {
        AudioPlayer.get().stop();
        QuitTimer.get().stopTimer();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        AudioPlayer.get().stop();
        MediaSessionManager.get().release();
        super.onDestroy();
    }
}

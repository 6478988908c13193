/*
 * Base for story screens that brings up the playback service. onCreate initializes AppCache with
 * the application, binds PlayService with auto-create and saves the audition state as true in
 * Preferences, and onDestroy unbinds the same connection.
 */
package com.teldalia.kt.loc.activity.story;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.player.AppCache;
import com.teldalia.kt.player.PlayService;
import com.teldalia.kt.player.Preferences;

public class BaseStoryActivity extends BaseActivity {

    protected void initStoryPlayer() {
        AppCache.get().init(getApplication());
        bindService(new Intent(this, PlayService.class), mConnection, BIND_AUTO_CREATE);
        Preferences.saveAuditionState(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStoryPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mConnection != null) {
            unbindService(mConnection);
        }
    }

    /**
     * Connection callbacks only fetch the service from its binder and ignore the result; a
     * disconnect does nothing.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            ((PlayService.PlayBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}

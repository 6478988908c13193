/*
 * Registers LoveRoundReceiver for two game broadcast actions and one BLE connecting action, and
 * then initializes AppUtils. The receiver is unregistered in onDestroy. The service returns no
 * binder, so it only works as a started service.
 */
package com.teldalia.kt.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.LogUtils;

public class LoveRoundService extends Service {
    private final String tag = "LoveRoundService";

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        // Actions must match the senders' strings exactly, for example "com.teldalia.kt.game_agree".
        intentFilter.addAction("com.teldalia.kt" + ".game_agree");
        intentFilter.addAction("com.teldalia.kt" + ".game_cancel");
        intentFilter.addAction("com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING");
        registerReceiver(gameReceiver, intentFilter);
        AppUtils.initApp(this);
        LogUtils.info(tag, "service_onCreate");
    }

    @Override
    public void onDestroy() {
        LogUtils.info(tag, "service_onDestroy");
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(gameReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        System.out.println("爱随行 onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A field initializer runs at construction, so gameReceiver is set before onCreate uses it
     * even though it is declared last.
     */
    BroadcastReceiver gameReceiver = new LoveRoundReceiver(this);
}

/*
 * Keeps the chosen map type in shared preferences, where the default is 0. Changing it clears
 * SocketManager's connection flags and waits for the connect broadcast. loadMapType reads the
 * stored value and shows it. setMapType always updates the UI, and on a change it saves the value,
 * resets the flags and shows a waiting dialog. When the connect broadcast arrives, the receiver
 * closes the dialog and leaves the screen.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.ISettingMapTypeView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

public class SettingMapTypePresenter {

    private ISettingMapTypeView view;
    private Context context;
    // 地图类型
    private int mapType = 0;

    public SettingMapTypePresenter(Context context, ISettingMapTypeView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.connect");
        context.registerReceiver(connectReceiver, filter);
    }

    /***
     * 获取地图类型
     */
    public void loadMapType() {
        mapType = Utils.getIntSharedPreferences(context, "key_maptype", 0, SocketManager.loginMethod);
        // Because mapType already equals the stored value, this call only updates the UI.
        setMapType(mapType);
    }

    /**
     * 连接广播监听
     */
    BroadcastReceiver connectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.teldalia.kt.connect")) {
                // The connect broadcast follows the reset done in setMapType; it closes the
                // waiting dialog and sends the user back.
                view.notifyDismissDialog();
                view.notifyToBack();
            }
        }
    };

    /**
     * 释放资源
     */
    public void release() {
        context.unregisterReceiver(connectReceiver);
        context = null;
        view = null;
    }

    /**
     * 设置地图类型
     *
     * @param mapper
     */
    public void setMapType(int mapper) {
        view.notifyUpdateUI(mapper);
        if (mapper != mapType) {
            // The value is saved with the same loginMethod argument that loadMapType reads with.
            Utils.setSharedPreferencesAll(context, mapper, "key_maptype", SocketManager.loginMethod);
            // Clears SocketManager's flags; the waiting dialog stays open until connectReceiver
            // sees the connect broadcast.
            SocketManager.isRunning.set(false);
            SocketManager.enableConn = false;
            SocketManager.isConnected.set(false);
            view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
        }
    }
}

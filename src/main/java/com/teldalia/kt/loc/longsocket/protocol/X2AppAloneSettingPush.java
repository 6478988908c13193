/*
 * Handles a pushed settings record for a device. decodeArgs parses the argument at offset as JSON
 * into X2SettingData and caches it in the SDK's x2Settings map keyed by imei. respond then
 * broadcasts the status with an empty message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.X2SettingData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * 手机安全软件设置推送
 */
public class X2AppAloneSettingPush extends Packet{
    public static final String CMD = "P_X2_ALONE_SETTING";
    public String imei;

    public X2AppAloneSettingPush() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int offset, int len) {
        super.decodeArgs(args, offset, len);
        try {
            // The raw JSON text is kept in the inherited mResponse field.
            mResponse = args[offset++];
            X2SettingData x2SettingData = new Gson().fromJson(mResponse, X2SettingData.class);
            if (x2SettingData != null && !TextUtils.isEmpty(x2SettingData.imei)) {
                LoveSdk.getLoveSdk().x2Settings.put(x2SettingData.imei, x2SettingData);
            }
            // Status becomes "0" whenever parsing does not throw, even if the record was skipped
            // for an empty imei. On an exception this line is never reached, so status keeps its
            // prior value and only a log line is written.
            status="0";
        } catch (Exception e) {
            Log.e("P_X2_ALONE_SETTING", "exception");
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.x2appalonepush", SocketManager.context, status,"");
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.X2SettingData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * Push of usage limits changed elsewhere: "P_X2_SETTING&{X2SettingData}", kept in
 * LoveSdk.x2Settings like X2AppAloneSettingPush does.
 */
public class X2SettingPush extends Packet {

    public static final String CMD = "P_X2_SETTING";

    public X2SettingPush() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int start, int length) {
        super.decodeArgs(args, start, length);
        try {
            X2SettingData data = new Gson().fromJson(args[start], X2SettingData.class);
            if (data != null && data.imei != null) {
                LoveSdk.getLoveSdk().x2Settings.put(data.imei, data);
            }
            status = "0";
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.x2settingpush", SocketManager.context, status, "");
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

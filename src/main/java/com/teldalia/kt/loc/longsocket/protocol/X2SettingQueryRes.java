package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.X2SettingData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * Reply to QUERY_X2_SETTING: "status&id&{X2SettingData}". The setting is kept in
 * LoveSdk.x2Settings and the reply cached under "QUERY_X2_SETTING" for the watch.
 */
public class X2SettingQueryRes extends Packet {

    public static final String CMD = "R_QUERY_X2_SETTING";
    private String msg;

    public X2SettingQueryRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int start, int length) {
        super.decodeArgs(args, start, length);
        msg = "";
        try {
            status = args[start];
            if ("0".equals(status)) {
                X2SettingData data = new Gson().fromJson(args[start + 2], X2SettingData.class);
                if (data != null && data.imei != null) {
                    LoveSdk.getLoveSdk().x2Settings.put(data.imei, data);
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < args.length; i++) {
                        sb.append(args[i]);
                        if (i < args.length - 1) {
                            sb.append("&");
                        }
                    }
                    LoveAroundDataBase.getInstance(SocketManager.context).saveCommandCache("QUERY_X2_SETTING", data.imei, sb.toString(), null);
                }
            } else if (args.length > start + 2) {
                msg = args[start + 2];
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.x2settingget", SocketManager.context, status, msg);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

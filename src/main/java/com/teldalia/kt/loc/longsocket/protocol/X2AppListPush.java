package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.X2AppData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Push of the watch's apps changed: "P_X2_APP_SETTING&[app, ...]". The list is kept in LoveSdk.x2AppLists under the watch's imei.
 */
public class X2AppListPush extends Packet {

    public static final String CMD = "P_X2_APP_SETTING";
    private String msg;

    public X2AppListPush() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int start, int length) {
        super.decodeArgs(args, start, length);
        msg = "";
        try {
            status = "0";
            msg = args[start];
            if ("0".equals(status)) {
                List<X2AppData> apps = new Gson().fromJson(msg, new TypeToken<List<X2AppData>>() {
                }.getType());
                if (apps != null && apps.size() > 0 && apps.get(0).imei != null) {
                    LoveSdk.getLoveSdk().x2AppLists.put(apps.get(0).imei, apps);
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.x2applistpush", SocketManager.context, status, msg);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

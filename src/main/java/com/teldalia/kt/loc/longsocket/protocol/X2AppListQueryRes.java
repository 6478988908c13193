package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.X2AppData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Reply to QUERY_THIRD_PARTY_LIST: "status&id&[app, ...]" with the watch's apps. The list is kept in LoveSdk.x2AppLists under the watch's imei.
 */
public class X2AppListQueryRes extends Packet {

    public static final String CMD = "R_QUERY_THIRD_PARTY_LIST";
    private String msg;

    public X2AppListQueryRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int start, int length) {
        super.decodeArgs(args, start, length);
        msg = "";
        try {
            status = args[start];
            msg = args[start + 2];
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.x2applistget", SocketManager.context, status, msg);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

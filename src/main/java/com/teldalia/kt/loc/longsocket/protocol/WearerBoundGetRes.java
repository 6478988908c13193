package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * Reply to WEARER_GET_ALL_BINDINGS: "status&id&{imei, wearers:[member, ...]}". The members (the
 * admin has isAdmin 1) are kept in LoveSdk.wearersByKey under the watch's imei, which the
 * broadcast carries.
 */
public class WearerBoundGetRes extends Packet {

    public static final String CMD = "R_WEARER_GET_ALL_BINDINGS";
    private String msg;
    private String imei;

    public WearerBoundGetRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int start, int length) {
        super.decodeArgs(args, start, length);
        msg = "";
        imei = null;
        try {
            status = args[start];
            if ("0".equals(status)) {
                JSONObject js = new JSONObject(args[start + 2]);
                imei = js.optString("imei");
                List<Wearer> members = new Gson().fromJson(js.optJSONArray("wearers").toString(),
                        new TypeToken<List<Wearer>>() {
                        }.getType());
                LoveSdk.getLoveSdk().wearersByKey.put(imei, members);
            } else if (args.length > start + 2) {
                msg = args[start + 2];
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearerboundget", SocketManager.context, status, msg, imei);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

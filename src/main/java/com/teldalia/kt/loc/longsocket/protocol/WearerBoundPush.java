package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

import org.json.JSONObject;

/**
 * Push of a binding change of a watch: "P_WADC&{imei, type, content}". Type 1: this account was
 * unbound from the watch, which is removed here and the open watch screens close; type 2: the
 * watch's members changed. The broadcast carries the type as status and the content as text.
 */
public class WearerBoundPush extends Packet {

    public static final String CMD = "P_WADC";
    private String msg;
    private String imei;

    public WearerBoundPush() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int start, int length) {
        super.decodeArgs(args, start, length);
        msg = "";
        imei = null;
        try {
            JSONObject js = new JSONObject(args[start]);
            status = js.optString("type");
            msg = js.optString("content");
            imei = js.optString("imei");
            if ("1".equals(status)) {
                LoveSdk.getLoveSdk().removeWearer(imei);
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearerboundpush", SocketManager.context, status, msg, imei);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

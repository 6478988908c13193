package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

import org.json.JSONObject;

/**
 * Reply to G_TRACKER_VALIDATION_CODE (the code was sent to the watch): "status&id&{imei}" on
 * success, "status&id&reason" otherwise.
 */
public class DynamicCodeGetRes extends Packet {

    public static final String CMD = "R_G_TRACKER_VALIDATION_CODE";
    private String msg;
    private String imei;

    public DynamicCodeGetRes() {
        super(9017, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int start, int length) {
        super.decodeArgs(args, start, length);
        msg = "";
        imei = null;
        try {
            status = args[start];
            if ("0".equals(status)) {
                imei = new JSONObject(args[start + 2]).optString("imei");
            } else if (args.length > start + 2) {
                msg = args[start + 2];
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.gettrackervc", SocketManager.context, status, msg, imei);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

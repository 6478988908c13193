package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

import org.json.JSONObject;

/**
 * Reply to C_ALERT_AREA: "status&id&{id, imei}" on success, "status&id&reason" otherwise. The
 * new area is added to its wearer, so the screens can fetch and switch it on by its id.
 */
public class AlertAreaSetRes extends Packet {

    public static final String CMD = "R_C_ALERT_AREA";
    private String msg;
    private String imei;

    public AlertAreaSetRes() {
        super(9023, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int start, int length) {
        super.decodeArgs(args, start, length);
        msg = "";
        imei = null;
        try {
            status = args[start];
            if ("0".equals(status)) {
                JSONObject area = new JSONObject(args[start + 2]);
                imei = area.optString("imei");
                LoveSdk.getLoveSdk().addAreaToWearer(imei, area.optString("id"));
            } else if (args.length > start + 2) {
                msg = args[start + 2];
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.alertareaset", SocketManager.context, status, msg, imei);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

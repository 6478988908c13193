package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

import org.json.JSONObject;

/**
 * Reply to G_BINDING_VALIDATION_CODE: "status&id&{code, createdTime, versionServer}" on
 * success, "status&id&reason" otherwise. The QR screen shows the code.
 */
public class BindCodeGetRes extends Packet {

    public static final String CMD = "R_G_BINDING_VALIDATION_CODE";
    private String msg;
    private String code;
    private String createdTime;
    private String versionServer;

    public BindCodeGetRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int start, int length) {
        super.decodeArgs(args, start, length);
        msg = "";
        code = null;
        createdTime = null;
        versionServer = null;
        try {
            status = args[start];
            if ("0".equals(status)) {
                JSONObject js = new JSONObject(args[start + 2]);
                code = js.optString("code");
                createdTime = js.optString("createdTime");
                versionServer = js.optString("versionServer");
            } else if (args.length > start + 2) {
                msg = args[start + 2];
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        if ("0".equals(status)) {
            SendBroadcasts.sendCodeBoastcasts("com.teldalia.kt.getbindvc", SocketManager.context, status, code, createdTime, versionServer);
        } else {
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.getbindvc", SocketManager.context, status, msg);
        }
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

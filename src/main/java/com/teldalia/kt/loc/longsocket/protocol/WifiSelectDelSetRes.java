/*
 * Decodes the reply to a WiFi-pairing delete and passes its outcome on by broadcast. decodeArgs
 * reads the status from the second argument and, when it is "0", the message from the fourth.
 * respond broadcasts both, so decodeArgs has to run before respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * Description: 删配对 响应
 */
public class WifiSelectDelSetRes extends Packet {
    public static final String CMD = "R_M_DEL_WIFI";

    public WifiSelectDelSetRes() {
        super(CMD);
    }

    private String msg;

    @Override
    public void decodeArgs(String[] args, int offset, int len) {
        super.decodeArgs(args, offset, len);
        try {
            // These indexes are absolute and ignore offset. If a success reply has fewer than four
            // entries, the read throws and is caught, and msg keeps its prior value.
            status = args[1];
            if (status.equals("0")) {// 成功
                msg = args[3];
            } else {
                msg = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        // Broadcasts status and msg on "com.teldalia.kt.delwifisaveinfo" before the base respond
        // runs.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.delwifisaveinfo", SocketManager.context, status, msg);
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

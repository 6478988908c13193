/*
 * Decodes the reply to the saved-WiFi list query and broadcasts its status and message. Status
 * comes from args[1]. Only status "0" takes the payload from args[3]; any other status sets msg to
 * an empty string.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * Description: 获取wifi  响应
 */
public class WifiSetListGetRes extends Packet {
    public static final String CMD = "R_M_Q_WIFIS";

    public WifiSetListGetRes() {
        super(CMD);
    }

    private String msg;

    @Override
    public void decodeArgs(String[] args, int offset, int len) {
        super.decodeArgs(args, offset, len);
        try {
            // A missing index throws and is caught, so status or msg may keep its prior value.
            // respond still broadcasts whatever values are held.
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
        // Broadcasts status and msg on "com.teldalia.kt.wifiqueryinfo".
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.wifiqueryinfo", SocketManager.context, status, msg);
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

/*
 * Handles a server push about the WiFi pairing state and relays it by broadcast. decodeArgs keeps
 * args[2] as the message. respond then sends the inherited status with that message before handing
 * off to the base respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * Description: wifi 配对 设置 推送  响应
 */
public class WifiSetPush extends Packet {
    public static final String CMD = "PUSH_APP_WIFI_STATUS";

    public WifiSetPush() {
        super(CMD);
    }

    private String msg;

    @Override
    public void decodeArgs(String[] args, int offset, int len) {
        super.decodeArgs(args, offset, len);
        try {
            // Index 2 is absolute and ignores offset. A shorter array throws and is caught, which
            // leaves msg unchanged.
            msg = args[2];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.wifisetpush", SocketManager.context, status, msg);
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * Reply to S_CONNECT_MODE (call mode saved). Fields: status, the request id, then the server's text (the
 * reason on failure); com.teldalia.kt.connectmodeset carries status and text.
 */
public class TrackerConnectModeSetRes extends Packet {

    public static final String CMD = "R_S_CONNECT_MODE";
    private String msg;

    public TrackerConnectModeSetRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int start, int length) {
        super.decodeArgs(args, start, length);
        msg = "";
        try {
            status = args[start];
            if (args.length > start + 2) {
                msg = args[start + 2];
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.connectmodeset", SocketManager.context, status, msg);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

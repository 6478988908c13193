package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * Reply to SET_X2_GOOD_HABIT (hobbies saved). Fields: status, the request id, then the server's text (the
 * reason on failure); com.teldalia.kt.x2hobbyset carries status and text.
 */
public class HobbySetRes extends Packet {

    public static final String CMD = "R_SET_X2_GOOD_HABIT";
    private String msg;

    public HobbySetRes() {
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.x2hobbyset", SocketManager.context, status, msg);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

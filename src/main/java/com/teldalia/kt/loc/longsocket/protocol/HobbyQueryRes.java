package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * Reply to QUERY_X2_GOOD_HABIT: the child's hobbies. Fields: status, the request id, then the JSON (the reason on failure);
 * com.teldalia.kt.x2hobbyquery carries status and that text.
 */
public class HobbyQueryRes extends Packet {

    public static final String CMD = "R_QUERY_X2_GOOD_HABIT";
    private String msg;

    public HobbyQueryRes() {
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.x2hobbyquery", SocketManager.context, status, msg);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

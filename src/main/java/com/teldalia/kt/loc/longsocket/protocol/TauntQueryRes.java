package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * Reply to Q_USER_MOMENTS: a page of the watch's moments. Fields: status, the request id, then the JSON (the reason on failure);
 * com.teldalia.kt.x2tauntquery carries status and that text.
 */
public class TauntQueryRes extends Packet {

    public static final String CMD = "R_Q_USER_MOMENTS";
    private String msg;

    public TauntQueryRes() {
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.x2tauntquery", SocketManager.context, status, msg);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

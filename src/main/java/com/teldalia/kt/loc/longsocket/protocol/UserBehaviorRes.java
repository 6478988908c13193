/*
 * Handles the R_Q_BEHAVIOR_DATA reply: decodeArgs keeps the status and message fields, and respond
 * then broadcasts both on the userecordget action before deferring to Packet.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class UserBehaviorRes extends Packet {
    public static final String CMD = "R_Q_BEHAVIOR_DATA";
    private String msg;

    public UserBehaviorRes() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public void decodeArgs(String[] args, int offset, int len) {
        super.decodeArgs(args, offset, len);
        // Reads fixed positions 1 and 3 whatever offset is, so args needs at least four entries or
        // an ArrayIndexOutOfBoundsException escapes decodeArgs.
        status = args[1];
        msg = args[3];
    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.userecordget",SocketManager.context,status,msg);
        return super.respond(manager);
    }
}

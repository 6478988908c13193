/*
 * Decodes the reply to a game setting request and broadcasts its status with a message, which is
 * read only when the status is not "0"; on success the broadcast message stays null.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class GameSetRes extends Packet{
    public static final String CMD = "R_SET_GAME";
    private String msg;

    public GameSetRes() {
        super(9034, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int offset, int length) {
        super.decodeArgs(args, offset,length);
        int i = offset;
        status = args[i];
        // The two increments skip the field after status, so the message comes from args[offset +
        // 2].
        i++;
        i++;
        if (!status.equals("0")) {
            msg = args[i];
        }
    }
    @Override
    public Packet respond(SocketManager conn) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.gameset", SocketManager.context,status,msg);
        return super.respond(conn);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

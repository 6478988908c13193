/*
 * Decodes the reply to a theme-set request into a status and a message, and broadcasts both on
 * respond; decoding must come first.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class TrackerThemeSetRes extends Packet {
    public static final String CMD = "R_M_SET_THEME";
    private String msg;

    public TrackerThemeSetRes() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public void decodeArgs(String[] args, int start, int num) {
        super.decodeArgs(args, start, num);

        int offset = start;
        status = args[offset++];
        // the field after the status is skipped
        if (args.length > ++offset) {
            msg = args[offset];
        } else {
            msg = "";
        }

    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.themeset", SocketManager.context, status, msg);
        return super.respond(manager);
    }
}

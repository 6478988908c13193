/*
 * Decodes the R_M_SET_MODE reply into a status and a message, then on respond broadcasts them
 * under the tappmodeset action before calling Packet.respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class TrackerAppModeSetRes extends Packet {

    public static final String CMD = "R_M_SET_MODE";
    private String msg;

    public TrackerAppModeSetRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int s, int e) {
        super.decodeArgs(args, s, e);
        // Same layout as the mode query reply: status, one skipped field, then an optional message
        // that is empty when missing.
        status = args[s++];
        ++s;
        if (args.length > s) {
            msg = args[s];
        } else {
            msg = "";
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.tappmodeset",
                SocketManager.context, status, msg);
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

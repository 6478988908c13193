package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * Reply to C_WEARER_AVATAR (avatar stored). Fields: status, the request id, then the server's text (the
 * reason on failure); com.teldalia.kt.weareravatarupload carries status and text.
 */
public class WearerAvatarUploadRes extends Packet {

    public static final String CMD = "R_C_WEARER_AVATAR";
    private String msg;

    public WearerAvatarUploadRes() {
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.weareravatarupload", SocketManager.context, status, msg);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * Push of the child's hobbies changed on the watch: "P_X2_APP_GOOD_HABIT&{json}";
 * com.teldalia.kt.x2hobbypush carries the JSON.
 */
public class HobbyPush extends Packet {

    public static final String CMD = "P_X2_APP_GOOD_HABIT";
    private String msg;

    public HobbyPush() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int start, int length) {
        super.decodeArgs(args, start, length);
        status = "0";
        msg = args.length > start ? args[start] : "";
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.x2hobbypush", SocketManager.context, status, msg);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * Reply to Q_TRACKER_CITY_LIST: the cities of a province. Fields: status, the request id, then the JSON (the reason on failure);
 * com.teldalia.kt.citylistquery carries status and that text.
 */
public class CityListQueryRes extends Packet {

    public static final String CMD = "R_Q_TRACKER_CITY_LIST";
    private String msg;

    public CityListQueryRes() {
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.citylistquery", SocketManager.context, status, msg);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

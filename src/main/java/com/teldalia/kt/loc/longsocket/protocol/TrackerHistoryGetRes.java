/*
 * Handles the server's reply to a tracker history location query: it reads a status and a message
 * from the argument array and, on success, broadcasts both to the app.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.TrackerLocDataResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 设备历史轨迹返回
 */
public class TrackerHistoryGetRes extends Packet {
    public static final String CMD = "R_Q_LOCATION";
    public TrackerLocDataResponseData para;
    public String msg;

    public TrackerHistoryGetRes() {
        super(9042, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int start, int len) {
        super.decodeArgs(args, start, len);
        status = args[start++];
        // After the post-increment, start + 1 is two slots past the status, so with the status at
        // index 3 the message comes from index 5.
        msg = args[start + 1];
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        if ("0".equals(status)) {
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearhistoryget", SocketManager.context, status, msg);
        }
        return super.respond(sm);
    }
}

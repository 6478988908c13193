/*
 * Decodes the reply to creating a geofence and broadcasts it. decodeArgs takes the status from
 * msg[1] and the text from msg[3]. respond sends both under "com.teldalia.kt.newgenfenceset".
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * GPS围栏设置回复
 *
 */
public class NewGeofenceSetRes extends Packet {

    public static final String CMD = "R_C_LOCATION_REMIND";

    private String msg;

    public NewGeofenceSetRes() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public void decodeArgs(String msg[], int offset, int len) {
        super.decodeArgs(msg, offset, len);
        try {
            this.status = msg[1];
            // Both branches read msg[3], so the text is kept whatever the status.
            if (status.equals("0")) {
                this.msg = msg[3];

            } else {
                this.msg = msg[3];
            }
        } catch (Exception e) {
            // If the frame has fewer than four fields, status may already be set while msg stays
            // null for the broadcast.
            e.printStackTrace();
        }
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.newgenfenceset",
                SocketManager.context, status, msg);
        return super.respond(sm);
    }

}

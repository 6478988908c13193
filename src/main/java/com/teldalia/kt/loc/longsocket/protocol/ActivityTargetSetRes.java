/*
 * Decodes the reply to the step-target set request by reading only its status; no payload is
 * parsed and nothing is broadcast.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;

/**
 *  活动量设置接口
 */
public class ActivityTargetSetRes extends Packet {
    public static final String CMD = "R_S_ACT_CFG";
    private JSONResponseData para;
    public ActivityTargetSetRes() {
        super(9026, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int offset, int packetlength) {
        super.decodeArgs(args, offset, packetlength);
        // offset is not advanced, because no field after the status is read.
        status = args[offset];
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

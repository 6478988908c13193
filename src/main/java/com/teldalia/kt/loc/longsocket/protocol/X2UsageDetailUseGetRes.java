/*
 * Handles the R_M_GCW reply, reading a status and a message and broadcasting both under the
 * x2detailcuruseget action.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class X2UsageDetailUseGetRes extends Packet {
    public static final String CMD = "R_M_GCW";

    private String msg;

    public X2UsageDetailUseGetRes() {
        super(CMD);
    }

    @Override
    protected Packet dup() { return this; }

    /**
     * Reads the fixed positions 1 and 4 of args and ignores idx and len. If args is too short, the
     * exception is printed. For example, a three-element array sets status but leaves msg unset.
     */
    @Override
    public void decodeArgs(String[] args, int idx, int len) {
        super.decodeArgs(args, idx, len);
        try {
            status = args[1];
            msg = args[4];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.x2detailcuruseget",SocketManager.context,status,msg);
        return super.respond(sm);
    }
}

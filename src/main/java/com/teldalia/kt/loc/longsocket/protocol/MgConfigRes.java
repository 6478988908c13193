/*
 * Receives the configuration reply; it stores nothing beyond what the base packet decodes, and
 * both overrides only delegate to Packet.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;

public class MgConfigRes  extends Packet {


    public static final String CMD = "R_M_G_CONFIG";

    private String msg;


    public MgConfigRes() {
        super(CMD);
    }


    @Override
    public void decodeArgs(String[] segments, int offset, int limit) {
        super.decodeArgs(segments, offset, limit);
    }

    @Override
    protected Packet dup() {
        return this;
    }
    @Override
    public Packet respond(SocketManager manager)
    {
        return super.respond(manager);
    }
}

package com.teldalia.kt.loc.longsocket.protocol;

/**
 * Heartbeat with an empty command, sent by the writer after KEEP_ALIVE ms without other packets.
 * In the 1.0.2 form it is the bare header "CWT" with length 0.
 */
public class PingReq extends Packet {

    public final static String CMD = "";

    public PingReq() {
        super(9002, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

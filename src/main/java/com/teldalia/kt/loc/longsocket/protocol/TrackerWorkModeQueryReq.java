package com.teldalia.kt.loc.longsocket.protocol;

/**
 * Asks for the watch's work mode: "&id&{imei}". The reply is TrackerWorkModeQueryRes.
 */
public class TrackerWorkModeQueryReq extends Packet {

    public static final String CMD = "Q_WORK_MODE";
    private String requestId;
    private String imei;

    public TrackerWorkModeQueryReq() {
        super(CMD);
    }

    public TrackerWorkModeQueryReq(String requestId, String imei) {
        super(CMD);
        this.requestId = requestId;
        this.imei = imei;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&{\"imei\":\"%s\"}", requestId, imei);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

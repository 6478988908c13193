/*
 * Builds a wifi query for one imei, encoded as "&9037&" followed by a JSON object with the imei
 * and an mt field.
 */
package com.teldalia.kt.loc.longsocket.protocol;

public class TrackerWifiGetReq extends Packet {
    public static final String CMD = "G_TRACKER_WIFI";
    private String imei;
    /**
     * mt already includes its quotes, so it lands in the JSON as a string, for example
     * {"imei":"123","mt":"4"}.
     */
    private String mt = "\"4\"";

    public TrackerWifiGetReq(String imei) {
        super(9037, CMD);
        this.imei = imei;
    }

    public TrackerWifiGetReq() {
        super(9037, CMD);
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&{\"imei\":\"%s\",\"mt\":%s}", 9037, imei, mt);
    }

    @Override
    protected Packet dup() {
        return this;
    }

}

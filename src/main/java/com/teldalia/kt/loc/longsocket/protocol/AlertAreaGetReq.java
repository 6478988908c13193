/*
 * Builds the G_ALERT_AREA request for one alert area, identified by its numeric id.
 */
package com.teldalia.kt.loc.longsocket.protocol;

public class AlertAreaGetReq extends Packet {

    public static final String CMD = "G_ALERT_AREA";

    private long wearID;
    private String areaID;

    public AlertAreaGetReq() {
        super(9025, CMD);
    }

    @Override
    protected String encodeArgs() {
        // areaID is parsed as a long, so null or non-numeric text throws NumberFormatException;
        // "007" is sent as &9025&7.
        return String.format("&%s&%s",
                Integer.valueOf(9025), Long.valueOf(areaID));
    }

    public AlertAreaGetReq(String areaID) {
        super(9025, CMD);
        this.areaID = areaID;
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

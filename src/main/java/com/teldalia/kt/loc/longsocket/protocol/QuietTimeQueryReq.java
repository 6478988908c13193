/*
 * Builds the quiet-time query for one device as 9008 followed by a small JSON object that holds
 * the imei.
 */
package com.teldalia.kt.loc.longsocket.protocol;

public class QuietTimeQueryReq extends Packet {
    public static final String CMD = "Q_MUTE_RANGE";
    private String imei;

    public QuietTimeQueryReq() {
        super(9008, CMD);
    }

    protected String encodeArgs() {
        // The imei is placed into the text as given. A null imei becomes the word null inside the
        // quotes.
        return String.format("&%s&{\"imei\":\"%s\"}", 9008, imei);
    }
    protected Packet dup(){ return this; }
    public QuietTimeQueryReq(String imei){
        super(9008,CMD);
        this.imei = imei;
    }
}

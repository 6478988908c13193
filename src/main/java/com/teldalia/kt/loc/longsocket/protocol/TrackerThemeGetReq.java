/*
 * Builds the outgoing theme query for one imei, encoded as a delay-time id from Utils followed by
 * a JSON object holding the imei; with the no-argument constructor the imei formats as "null".
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

public class TrackerThemeGetReq extends Packet {
    public static final String CMD = "M_QUERY_THEME";

    private String imei;

    public TrackerThemeGetReq(String imei) {
        super(9007, CMD);
        this.imei = imei;

    }

    public TrackerThemeGetReq() {
        super(9007, CMD);

    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&{\"imei\":\"%s\"}", Utils.getDalayTimeId(), imei);
    }

    @Override
    protected Packet dup() {
        return this;
    }

}

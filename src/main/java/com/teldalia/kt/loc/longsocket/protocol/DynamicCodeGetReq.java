/*
 * Builds the request for a tracker's validation code. encodeArgs emits "&", a time-based id, "&",
 * and then a small JSON object holding the imei, for example &<id>&{"imei":"123"}.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

public class DynamicCodeGetReq extends Packet {

    public static final String CMD = "G_TRACKER_VALIDATION_CODE";

    private String imei;

    public DynamicCodeGetReq() {
        super(9017, CMD);
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&{\"imei\":\"%s\"}", Utils.getDalayTimeId(), imei);
    }

    public DynamicCodeGetReq(String imei) {
        super(9017, CMD);
        this.imei = imei;
    }

    @Override
    protected Packet dup() {
        return this;
    }

}

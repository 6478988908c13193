/*
 * Builds the location-alert query with command code 9071. With no imei it sends just "&9071".
 * Otherwise it appends a JSON object carrying the imei and the wearer id.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

public class NewLocAlertQueryReq extends Packet {
    public static final String CMD = "Q_LOCATION_DATA";

    private String wearerId;
    private String imei;

    public NewLocAlertQueryReq() {
        super(9071, CMD);
    }

    @Override
    protected String encodeArgs() {
        if (TextUtils.isEmpty(imei)) {
            return String.format("&%s", 9071);
        } else {
            // The wearer id goes in unquoted, so it has to be numeric text for the JSON to parse.
            return String.format("&%s&{\"imei\":\"%s\", \"wearerId\":%s}", 9071, imei, wearerId);
        }
    }

    public NewLocAlertQueryReq(String imei, String wearerId) {
        super(9071, CMD);
        this.wearerId = wearerId;
        this.imei = imei;
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

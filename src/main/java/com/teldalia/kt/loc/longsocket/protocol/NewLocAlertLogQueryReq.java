/*
 * Builds the request for a watch's alarm push history. encodeArgs formats "&9082&" followed by
 * hand-written JSON holding the imei and type 0.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 报警推送历史查询
 */
public class NewLocAlertLogQueryReq extends Packet {
    public static final String CMD = "Q_ALERT_PUSH_HIS";
    private String imei;

    public NewLocAlertLogQueryReq() {
        super(9082, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        // The imei is inserted as-is between quotes, so a null imei is sent as the string "null".
        // type is a bare number, 0.
        return String.format("&%s&{\"imei\":\"%s\", \"type\":%s}",
            String.valueOf(9082), imei, "0");
    }

    public NewLocAlertLogQueryReq(String imei) {
        super(9082, CMD);
        this.imei = imei;
    }

}

/*
 * Builds an outgoing tariff query from an imei, a type, a mobile number and an optional code,
 * encoded as ampersand-separated fields led by 9059.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

public class TrackerTariffQueryReq extends Packet {
    public static final String CMD = "Q_TARIFFS";

    private String type;
    private String mobile;
    private String imei;
    private String code;

    public TrackerTariffQueryReq(String imei, String type, String mobile, String code) {
        super(9059, CMD);
        this.type = type;
        this.mobile = mobile;
        this.imei = imei;
        this.code = code;
    }

    public TrackerTariffQueryReq() {
        super(9059, CMD);

    }

    @Override
    protected String encodeArgs() {
        // With a null or empty code the last field is dropped. For example, imei "1", type "0" and
        // mobile "5" give "&9059&1&0&5".
        if (TextUtils.isEmpty(code)) {
            return String.format("&%s&%s&%s&%s", 9059, imei, type, mobile);
        } else {
            return String.format("&%s&%s&%s&%s&%s", 9059, imei, type, mobile, code);
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

}

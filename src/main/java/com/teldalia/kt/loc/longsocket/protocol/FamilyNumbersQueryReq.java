package com.teldalia.kt.loc.longsocket.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the watch's family numbers. The reply is FamilyNumbersQueryRes.
 */
public class FamilyNumbersQueryReq extends Packet {

    public static final String CMD = "Q_FN";
    private String imei;

    public FamilyNumbersQueryReq() {
        super(9004, CMD);
    }

    public FamilyNumbersQueryReq(String imei) {
        super(9004, CMD);
        this.imei = imei;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", 9004, js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

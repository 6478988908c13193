package com.teldalia.kt.loc.longsocket.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the watch's family numbers (numbers with names and pictures). The reply is NewFamilyNumbersQueryRes.
 */
public class NewFamilyNumbersQueryReq extends Packet {

    public static final String CMD = "Q_FN_EX";
    private String imei;

    public NewFamilyNumbersQueryReq() {
        super(9068, CMD);
    }

    public NewFamilyNumbersQueryReq(String imei) {
        super(9068, CMD);
        this.imei = imei;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", 9068, js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

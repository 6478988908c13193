package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the watch's contacts. The reply is CTTSQueryRes.
 */
public class CTTSQueryReq extends Packet {

    public static final String CMD = "MG_ALL_CTTS";
    private String imei;

    public CTTSQueryReq() {
        super(CMD);
    }

    public CTTSQueryReq(String imei) {
        super(CMD);
        this.imei = imei;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

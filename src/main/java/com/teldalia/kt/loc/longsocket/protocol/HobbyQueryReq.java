package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the child's hobbies. The reply is HobbyQueryRes.
 */
public class HobbyQueryReq extends Packet {

    public static final String CMD = "QUERY_X2_GOOD_HABIT";
    private String imei;

    public HobbyQueryReq() {
        super(CMD);
    }

    public HobbyQueryReq(String imei) {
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

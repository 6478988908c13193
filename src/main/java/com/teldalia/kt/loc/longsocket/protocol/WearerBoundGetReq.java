package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the members bound to a watch. The reply is WearerBoundGetRes.
 */
public class WearerBoundGetReq extends Packet {

    public static final String CMD = "WEARER_GET_ALL_BINDINGS";
    private String imei;

    public WearerBoundGetReq() {
        super(CMD);
    }

    public WearerBoundGetReq(String imei) {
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

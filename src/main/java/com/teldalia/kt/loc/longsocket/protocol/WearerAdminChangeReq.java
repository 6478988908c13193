package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the admin role of a watch to another member. The reply is WearerAdminChangeRes.
 */
public class WearerAdminChangeReq extends Packet {

    public static final String CMD = "WEARER_CHANGE_ADMIN";
    private String imei;
    private String wearerId;

    public WearerAdminChangeReq() {
        super(CMD);
    }

    public WearerAdminChangeReq(String imei, String wearerId) {
        super(CMD);
        this.imei = imei;
        this.wearerId = wearerId;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
            js.put("wearerId", wearerId);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

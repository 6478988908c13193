package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the code another account scans to join this watch. The reply is BindCodeGetRes.
 */
public class BindCodeGetReq extends Packet {

    public static final String CMD = "G_BINDING_VALIDATION_CODE";
    private String imei;

    public BindCodeGetReq() {
        super(CMD);
    }

    public BindCodeGetReq(String imei) {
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

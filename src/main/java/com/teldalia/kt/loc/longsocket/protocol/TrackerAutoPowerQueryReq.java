package com.teldalia.kt.loc.longsocket.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the power on/off times. The reply is TrackerAutoPowerQueryRes.
 */
public class TrackerAutoPowerQueryReq extends Packet {

    public static final String CMD = "MQ_AUTO_POWER";
    private String imei;

    public TrackerAutoPowerQueryReq() {
        super(9080, CMD);
    }

    public TrackerAutoPowerQueryReq(String imei) {
        super(9080, CMD);
        this.imei = imei;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", 9080, js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

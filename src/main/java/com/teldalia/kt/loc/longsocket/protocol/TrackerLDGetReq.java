package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the watch's latest data (position, power, steps). The reply is TrackerLDGetRes.
 */
public class TrackerLDGetReq extends Packet {

    public static final String CMD = "Q_TLD";
    private String imei;

    public TrackerLDGetReq() {
        super(9039, CMD);
    }

    public TrackerLDGetReq(String imei) {
        super(9039, CMD);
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

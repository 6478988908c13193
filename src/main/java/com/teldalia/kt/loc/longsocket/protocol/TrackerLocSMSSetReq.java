package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets how often the watch sends its position by SMS. The reply is TrackerLocSMSSetRes.
 */
public class TrackerLocSMSSetReq extends Packet {

    public static final String CMD = "S_SMS_LOC";
    private String imei;
    private String intervalMinutes;

    public TrackerLocSMSSetReq() {
        super(9062, CMD);
    }

    public TrackerLocSMSSetReq(String imei, String intervalMinutes) {
        super(9062, CMD);
        this.imei = imei;
        this.intervalMinutes = intervalMinutes;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
            js.put("interval", intervalMinutes);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

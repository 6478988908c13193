package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets 12 or 24 hour display on the watch. The reply is TrackerTimeModeSetRes.
 */
public class TrackerTimeModeSetReq extends Packet {

    public static final String CMD = "SET_TIME_MODE";
    private String imei;
    private int hourTime24;

    public TrackerTimeModeSetReq() {
        super(CMD);
    }

    public TrackerTimeModeSetReq(String imei, int hourTime24) {
        super(CMD);
        this.imei = imei;
        this.hourTime24 = hourTime24;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
            js.put("hourTime24", hourTime24);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

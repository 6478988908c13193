package com.teldalia.kt.loc.longsocket.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a wearer's marked places of one type. The id 9032 tells LocMarkQueryRes that the
 * reply holds marks (9056 is used by LocAlertQueryReq).
 */
public class LocMarkQueryReq extends Packet {

    public static final String CMD = "Q_LOC_MARK";
    private String wearerId;
    private int markType;
    private boolean enabled;

    public LocMarkQueryReq() {
        super(9032, CMD);
    }

    public LocMarkQueryReq(String wearerId, int markType, boolean enabled) {
        super(9032, CMD);
        this.wearerId = wearerId;
        this.markType = markType;
        this.enabled = enabled;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("wearerId", wearerId);
            JSONArray types = new JSONArray();
            types.put(markType);
            js.put("locationTypes", types);
            js.put("enabled", enabled);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", 9032, js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

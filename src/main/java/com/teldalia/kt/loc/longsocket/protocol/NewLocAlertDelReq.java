package com.teldalia.kt.loc.longsocket.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes location reminders; one {imei, wearerId, id} entry per reminder, like
 * NewLocAlertTimeDelReq. The reply is NewLocAlertDelRes.
 */
public class NewLocAlertDelReq extends Packet {

    public static final String CMD = "D_LOCATION_INFO";
    private List<String> locAlertId = new ArrayList<>();
    private String imei;
    private String wearerId;

    public NewLocAlertDelReq() {
        super(9074, CMD);
    }

    public NewLocAlertDelReq(List<String> locAlertId, String imei, String wearerId) {
        super(9074, CMD);
        this.locAlertId = locAlertId;
        this.imei = imei;
        this.wearerId = wearerId;
    }

    @Override
    protected String encodeArgs() {
        JSONArray array = new JSONArray();
        try {
            if (locAlertId != null) {
                for (String alertId : locAlertId) {
                    JSONObject obj = new JSONObject();
                    obj.put("imei", imei);
                    obj.put("wearerId", wearerId);
                    obj.put("id", alertId);
                    array.put(obj);
                }
            }
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", 9074, array);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

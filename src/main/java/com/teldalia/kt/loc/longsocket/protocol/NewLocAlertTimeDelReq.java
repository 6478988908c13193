/*
 * Builds the request that deletes location-alert time windows, with command code 9075. encodeArgs
 * emits one JSON object per id, each repeating the same imei and wearer id. It sends "&9075&"
 * followed by the array.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewLocAlertTimeDelReq extends Packet {
    public static final String CMD = "D_LOCATION_TIMES";
    private List<String> locAlertId = new ArrayList<>();
    private String imei;
    private String wearerId;

    public NewLocAlertTimeDelReq() {
        super(9075, CMD);
    }

    @Override
    protected String encodeArgs() {
        JSONArray array = new JSONArray();
        try {
            // A null or empty id list produces "&9075&[]". Ids ["3","5"] produce two objects that
            // differ only in id.
            if (locAlertId != null && locAlertId.size() > 0) {
                for (int i = 0; i < locAlertId.size(); i++) {
                    JSONObject obj = new JSONObject();
                    obj.put("imei", imei);
                    obj.put("wearerId", wearerId);
                    obj.put("id", locAlertId.get(i));
                    array.put(obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return String.format("&%s&%s", 9075, array);
    }

    public NewLocAlertTimeDelReq(List<String> locAlertId, String imei, String wearerId) {
        super(9075, CMD);
        // The id list is kept by reference rather than copied.
        this.locAlertId = locAlertId;
        this.imei = imei;
        this.wearerId = wearerId;
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

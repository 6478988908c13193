/*
 * Builds the request that creates location-alert time windows, with command code 9073. encodeArgs
 * turns each NewLocalertTimeData into a JSON object with its name, imei, wearer id, type, both
 * enable flags, week type, and start and end times. It sends "&9073&" plus the array. Neither id
 * nor order is included.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.NewLocalertTimeData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewLocAlertTimeSetReq extends Packet {
    public static final String CMD = "C_LOCATION_TIMES";
    private List<NewLocalertTimeData> locAlert = new ArrayList<>();

    public NewLocAlertTimeSetReq() {
        super(9073, CMD);
    }

    @Override
    protected String encodeArgs() {
        JSONArray array = new JSONArray();
        try {
            // Null or empty input still sends an empty array, "&9073&[]".
            if (locAlert != null && locAlert.size() > 0) {
                for (int i = 0; i < locAlert.size(); i++) {
                    JSONObject obj = new JSONObject();
                    obj.put("name", locAlert.get(i).name);
                    obj.put("imei", locAlert.get(i).imei);
                    obj.put("wearerId", locAlert.get(i).wearerId);
                    obj.put("type", locAlert.get(i).type);
                    obj.put("enabled", locAlert.get(i).enabled);
                    obj.put("eachEnabled", locAlert.get(i).eachEnabled);
                    obj.put("weekType", locAlert.get(i).weekType);
                    obj.put("startTime", locAlert.get(i).startTime);
                    obj.put("endTime", locAlert.get(i).endTime);
                    array.put(obj);
                }
            }
        } catch (JSONException e) {
            // A failing put only prints the stack trace, so the objects built before it are still
            // sent.
            e.printStackTrace();
        }

        return String.format("&%s&%s", 9073, array);
    }

    public NewLocAlertTimeSetReq(List<NewLocalertTimeData> locAlert) {
        super(9073, CMD);
        this.locAlert = locAlert;
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

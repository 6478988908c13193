/*
 * Builds the request that updates existing location-alert time windows. encodeArgs writes each
 * NewLocalertTimeData as a JSON object holding the same fields sent on creation plus the id and
 * order of the window. It sends the array under command code 9073.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.NewLocalertTimeData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewLocAlertTimeUpdateReq extends Packet {

    public static final String CMD = "U_LOCATION_TIMES";
    /**
     * This field has no default list, so the no-argument constructor leaves it null and encodeArgs
     * then sends "&9073&[]".
     */
    private List<NewLocalertTimeData> locAlert;

    public NewLocAlertTimeUpdateReq() {
        super(9073, CMD);
    }

    @Override
    protected String encodeArgs() {
        JSONArray array = new JSONArray();
        try {
            if (locAlert != null && locAlert.size() > 0) {
                for (int i = 0; i < locAlert.size(); i++) {
                    JSONObject obj = new JSONObject();
                    obj.put("id", locAlert.get(i).id);
                    obj.put("order", locAlert.get(i).order);
                    obj.put("name", locAlert.get(i).name);
                    obj.put("imei", locAlert.get(i).imei);
                    // Prefixing an empty string writes wearerId into the JSON as a string whatever
                    // its field type, so 42 becomes "42".
                    obj.put("wearerId", "" + locAlert.get(i).wearerId);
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
            e.printStackTrace();
        }

        return String.format("&%s&%s", 9073, array);
    }

    public NewLocAlertTimeUpdateReq(List<NewLocalertTimeData> locAlert) {
        super(9073, CMD);
        this.locAlert = locAlert;
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

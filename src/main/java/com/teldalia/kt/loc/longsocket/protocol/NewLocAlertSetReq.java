/*
 * Builds the request that saves location-alert places, with command code 9070. encodeArgs turns
 * each NewLocalertData in the list into a JSON object with its order, name, device ids,
 * coordinates, coordinate type, address, and Wi-Fi mac and ssid. It then sends "&9070&" followed
 * by the array.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.NewLocalertData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewLocAlertSetReq extends Packet {
    public static final String CMD = "C_LOCATION_INFO";
    private List<NewLocalertData> locAlert = new ArrayList<>();

    public NewLocAlertSetReq() {
        super(9070, CMD);
    }

    @Override
    protected String encodeArgs() {
        JSONArray array = new JSONArray();
        try {
            // A null or empty list encodes as "&9070&[]".
            if (locAlert != null && locAlert.size() > 0) {
                for (int i = 0; i < locAlert.size(); i++) {
                    JSONObject obj = new JSONObject();
                    obj.put("order", locAlert.get(i).order);
                    obj.put("name", locAlert.get(i).name);
                    obj.put("imei", locAlert.get(i).imei);
                    obj.put("wearerId", locAlert.get(i).wearerId);
                    obj.put("type", locAlert.get(i).order);
                    obj.put("latitude", locAlert.get(i).latitude);
                    obj.put("longitude", locAlert.get(i).longitude);
                    obj.put("coordinateType", locAlert.get(i).coordinateType);
                    obj.put("address", locAlert.get(i).address);
                    obj.put("mac", locAlert.get(i).mac);
                    obj.put("ssid", locAlert.get(i).ssid);
                    array.put(obj);
                }
            }
        } catch (JSONException e) {
            // A JSONException only prints the stack trace. Objects added before it stay in the
            // array, so only part of the list may be sent.
            e.printStackTrace();
        }

        return String.format("&%s&%s", 9070, array);
    }

    /**
     * The list is kept by reference, not copied, so changes made to it before encoding show up in
     * the request.
     */
    public NewLocAlertSetReq(List<NewLocalertData> locAlert) {
        super(9070, CMD);
        this.locAlert = locAlert;
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

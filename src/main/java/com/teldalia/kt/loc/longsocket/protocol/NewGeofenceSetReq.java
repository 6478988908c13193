/*
 * Builds the request that creates a geofence from a NewGenfenceData. encodeArgs copies its name,
 * imei, center longitude and latitude, distance, address and enabled flag into JSON with
 * remindType 1. The JSON is preceded by a time-based id. Only the one-argument constructor sets
 * data, which encodeArgs dereferences.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.NewGenfenceData;
import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GPS围栏设置
 *
 */
public class NewGeofenceSetReq extends Packet {

    public static final String CMD = "C_LOCATION_REMIND";
    private NewGenfenceData data;
    private String imei;

    public NewGeofenceSetReq() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return null;
    }

    @Override
    protected String encodeArgs() {

        JSONObject jObject = new JSONObject();
        try {
            jObject.put("name", data.name);
            // The watch imei is taken from data, not from this class's own imei field.
            jObject.put("imei", data.imei);
            // remindType is sent as the number 1 here, unlike the string "1" in the query request.
            jObject.put("remindType", 1);
            jObject.put("longitude", data.longitude);
            jObject.put("latitude", data.latitude);
            jObject.put("distance", data.distance);
            jObject.put("address", data.address);
            jObject.put("enabled", data.enabled);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The output looks like "&<id>&{...}", where the id comes from Utils.getDalayTimeId().
        return String.format("&%s&%s", Utils.getDalayTimeId(),
                jObject.toString());
    }

    public NewGeofenceSetReq(NewGenfenceData mdata) {
        super(CMD);
        this.data = mdata;
    }

}

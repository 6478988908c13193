/*
 * Builds the request that changes an existing geofence. encodeArgs sends the same fields as the
 * create request plus the geofence's "id" from NewGenfenceData. The JSON is preceded by a
 * time-based id. Only the one-argument constructor sets data, which encodeArgs dereferences.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.NewGenfenceData;
import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改围栏
 *
 */
public class NewGeofenceUpdateReq extends Packet {

    public static final String CMD = "U_LOCATION_REMIND";
    private NewGenfenceData data;
    private String imei;

    public NewGeofenceUpdateReq() {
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
            jObject.put("remindType", 1);
            jObject.put("longitude", data.longitude);
            jObject.put("latitude", data.latitude);
            jObject.put("distance", data.distance);
            jObject.put("address", data.address);
            jObject.put("enabled", data.enabled);
            // "id" selects which stored geofence the server updates; it is the only key that
            // differs from the create request.
            jObject.put("id", data.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The output looks like "&<id>&{...}", where the id comes from Utils.getDalayTimeId().
        return String.format("&%s&%s", Utils.getDalayTimeId(),
                jObject.toString());
    }

    public NewGeofenceUpdateReq(NewGenfenceData mdata) {
        super(CMD);
        this.data = mdata;
    }

}

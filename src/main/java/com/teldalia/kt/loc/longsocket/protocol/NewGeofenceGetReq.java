/*
 * Builds the query for a watch's geofence settings. encodeArgs sends the imei with remindType "1"
 * as JSON, preceded by an id from Utils.getDalayTimeId(). The imei is set only by the one-argument
 * constructor; the no-argument one leaves it null.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GPS围栏设置查询
 *
 */
public class NewGeofenceGetReq extends Packet {
    public static final String CMD = "Q_LOCATION_REMIND";
    private String imei;

    public NewGeofenceGetReq() {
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
            jObject.put("imei", imei);
            // remindType is sent as the string "1" here, while the set and update requests send
            // the number 1.
            jObject.put("remindType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(),
                jObject.toString());
    }

    public NewGeofenceGetReq(String imei) {
        super(CMD);
        this.imei = imei;
    }

}

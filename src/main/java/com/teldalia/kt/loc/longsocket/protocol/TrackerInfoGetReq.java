package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the watch's model and versions. The reply is TrackerInfoGetRes.
 */
public class TrackerInfoGetReq extends Packet {

    public static final String CMD = "Q_TRACKER_INFO";
    private String imei;

    public TrackerInfoGetReq() {
        super(9047, CMD);
    }

    public TrackerInfoGetReq(String imei) {
        super(9047, CMD);
        this.imei = imei;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

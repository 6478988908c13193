package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the work mode with week-repeat location times. The reply is TrackerWorkModeHVQueryRes.
 */
public class TrackerWorkModeHVQueryReq extends Packet {

    public static final String CMD = "Q_WORK_MODE_HV";
    private String imei;

    public TrackerWorkModeHVQueryReq() {
        super(CMD);
    }

    public TrackerWorkModeHVQueryReq(String imei) {
        super(CMD);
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

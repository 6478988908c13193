package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the watch's alarms. The reply is TrackerAlarmRingQueryRes.
 */
public class TrackerAlarmRingQueryReq extends Packet {

    public static final String CMD = "Q_ALARM_RING";
    private String imei;

    public TrackerAlarmRingQueryReq() {
        super(CMD);
    }

    public TrackerAlarmRingQueryReq(String imei) {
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

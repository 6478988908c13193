package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.AlarmRing;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the watch's alarms: "&9012&{imei, rings}". The reply is TrackerAlarmRingSetRes.
 */
public class TrackerAlarmRingSetReq extends Packet {

    public static final String CMD = "S_ALARM_RING";
    private String imei;
    private List<AlarmRing> list;

    public TrackerAlarmRingSetReq() {
        super(9012, CMD);
    }

    public TrackerAlarmRingSetReq(String imei, List<AlarmRing> list) {
        super(9012, CMD);
        this.imei = imei;
        this.list = list;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
            js.put("rings", new JSONArray(new Gson().toJson(list)));
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", 9012, js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the work mode with a week-repeat location time: mode, interval (seconds), sleep time
 * (HHmm), whether sleeping and location are on, and the location time range. The reply is
 * TrackerWorkModeHVSetRes, whose JSON has the same keys.
 */
public class TrackerWorkModeHVSetReq extends Packet {

    public static final String CMD = "S_WORK_MODE_HV";
    private String imei;
    private String mode;
    private String interval;
    private String sleepStartTime;
    private String sleepEndTime;
    private boolean sleepEnabled;
    private boolean intervalEnabled;
    private QuietTime intervalRange;

    public TrackerWorkModeHVSetReq() {
        super(CMD);
    }

    public TrackerWorkModeHVSetReq(String imei, String mode, String interval, String sleepStartTime, String sleepEndTime,
                                   boolean sleepEnabled, boolean intervalEnabled, QuietTime intervalRange) {
        super(CMD);
        this.imei = imei;
        this.mode = mode;
        this.interval = interval;
        this.sleepStartTime = sleepStartTime;
        this.sleepEndTime = sleepEndTime;
        this.sleepEnabled = sleepEnabled;
        this.intervalEnabled = intervalEnabled;
        this.intervalRange = intervalRange;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
            js.put("mode", mode);
            js.put("interval", interval);
            js.put("sleepStartTime", sleepStartTime);
            js.put("sleepEndTime", sleepEndTime);
            js.put("sleepEnabled", sleepEnabled);
            js.put("intervalEnabled", intervalEnabled);
            JSONArray range = new JSONArray();
            if (intervalRange != null) {
                range.put(new JSONObject(new Gson().toJson(intervalRange)));
            }
            js.put("intervalRange", range);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

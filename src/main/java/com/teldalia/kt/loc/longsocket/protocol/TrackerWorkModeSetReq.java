package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the location mode, the interval (seconds) and the sleep time (HHmm) of the watch. The reply is TrackerWorkModeSetRes.
 */
public class TrackerWorkModeSetReq extends Packet {

    public static final String CMD = "S_WORK_MODE";
    private String imei;
    private String mode;
    private String interval;
    private String sleepStartTime;
    private String sleepEndTime;
    private boolean sleepEnabled;

    public TrackerWorkModeSetReq() {
        super(CMD);
    }

    public TrackerWorkModeSetReq(String imei, String mode, String interval, String sleepStartTime, String sleepEndTime, boolean sleepEnabled) {
        super(CMD);
        this.imei = imei;
        this.mode = mode;
        this.interval = interval;
        this.sleepStartTime = sleepStartTime;
        this.sleepEndTime = sleepEndTime;
        this.sleepEnabled = sleepEnabled;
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
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

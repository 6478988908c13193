/*
 * Holds a device work mode: a mode code, a reporting interval, a sleep window with an on/off flag,
 * and a record id with last-update data. getInstance builds an instance from a JSON object and
 * fills missing keys with the class defaults, and getMessage writes the mode, interval and sleep
 * settings back as a JSON string. Both use the private startTime, endTime and sleepEnable fields.
 * The public sleepStartTime, sleepEndTime, sleepEnabled, intervalEnabled and intervalRange fields
 * are not read or written by any method here.
 */
package com.teldalia.kt.loc.data;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackerWorkMode {

    public String imei;
    private long id;
    /**
     * Mode codes are strings, so compare them with equals; a new instance starts in MODE_NORMAL.
     */
    public static final String MODE_EXACT = "0";
    public static final String MODE_NORMAL = "1";
    public static final String MODE_POWER_SAVE = "2";
    public String mode = MODE_NORMAL;
    /**
     * DEFAULT_INTERVAL is a compile-time constant, so using it before its declaration still gives
     * "300" rather than null.
     */
    public String interval = DEFAULT_INTERVAL;
    public static final String DEFAULT_INTERVAL = "300";
    /**
     * The default sleep window runs from "0000" to "0600".
     */
    private String startTime = DEFAULT_START_TIME;
    public static final String DEFAULT_START_TIME = "0000";
    private String endTime = DEFAULT_END_TIME;
    public static final String DEFAULT_END_TIME = "0600";
    /**
     * Int codes for the sleep state; the boolean sleepEnable in this class does not use them.
     */
    public static final int SLEEP_ENABLE = 0; //睡眠开启
    public static final int SLEEP_ABLE = 1;   //睡眠关闭
    private boolean sleepEnable;
    private long lastUpdateTime;
    private String lastUpdateBy;

    public boolean intervalEnabled;
    public List<QuietTime> intervalRange;
    public boolean sleepEnabled;
    public String sleepEndTime;
    public String sleepStartTime;

    public String getEndTime() {
        return endTime;
    }
    public long getId() {
        return id;
    }
    public String getImei() {
        return imei;
    }
    public String getInterval() {
        return interval;
    }
    public String getLastUpdateBy() {
        return lastUpdateBy;
    }
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }
    public String getMessage() {
        // getInstance can read this output back, but id, lut and lastUpdatedBy are not written, so
        // they come back as 0, 0 and empty. JSONObject.put leaves out a key whose value is null.
        JSONObject json = new JSONObject();
        try {
            json.put("imei", imei);
            json.put("mode", mode);
            json.put("interval", interval);
            json.put("sleepStartTime", startTime);
            json.put("sleepEndTime", endTime);
            json.put("sleepEnabled", sleepEnable);
        } catch (JSONException e) {
            return json.toString();
        }
        return json.toString();
    }
    public String getMode() {
        return mode;
    }
    public boolean getSleepEnable() {
        return sleepEnable;
    }
    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(final String endTime) {
        this.endTime = endTime;
    }
    public void setId(final long id) {
        this.id = id;
    }
    public void setImei(final String imei) {
        this.imei = imei;
    }
    public void setInterval(final String interval) {
        this.interval = interval;
    }
    public void setLastUpdateBy(final String lastUpdateBy) {
        this.lastUpdateBy = lastUpdateBy;
    }
    public void setLastUpdateTime(final long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
    public void setMode(final String mode) {
        this.mode = mode;
    }
    public void setSleepEnable(boolean sleepEnable) {
        this.sleepEnable = sleepEnable;
    }
    public void setStartTime(final String startTime) {
        this.startTime = startTime;
    }
    @Override
    public String toString() {
        return "TrackerWorkMode [imei=" + imei + ", id=" + id + ", mode=" + mode + ", interval=" + interval
                + ", startTime=" + startTime + ", endTime=" + endTime + ", sleepEnable=" + sleepEnable
                + ", lastUpdateTime=" + lastUpdateTime + ", lastUpdateBy=" + lastUpdateBy + "]";
    }
    
    public TrackerWorkMode(){
    }
    /**
     * id, lastUpdateTime and lastUpdateBy keep their defaults of 0, 0 and null.
     */
    public TrackerWorkMode(String imei, String mode, String interval, String sleepStartTime, String sleepEndTime, boolean sleepEnabled){
    	this.imei = imei;
    	this.mode = mode;
    	this.interval = interval;
    	this.startTime = sleepStartTime;
    	this.endTime = sleepEndTime;
    	this.sleepEnable = sleepEnabled;
    }
    public TrackerWorkMode(String imei, long id, String mode, String interval, String sleepStartTime, String sleepEndTime, boolean sleepEnabled, long lastUpdateTime, String lastUpdatedBy){
    	this.imei = imei;
    	this.id = id;
    	this.mode = mode;
    	this.interval = interval;
    	this.startTime = sleepStartTime;
    	this.endTime = sleepEndTime;
    	this.sleepEnable = sleepEnabled;
    	this.lastUpdateTime = lastUpdateTime;
    	this.lastUpdateBy = lastUpdatedBy;
    }

    /**
     * Missing keys fall back to the defaults: for example, an object with only imei gives mode
     * "1", interval "300", a 0000 to 0600 window, sleep off and lastUpdateTime 0. The update time
     * is read from key "lut" as a string, and a non-numeric value throws NumberFormatException.
     */
    public static TrackerWorkMode getInstance(JSONObject json) {
        return new TrackerWorkMode(json.optString("imei"), json.optLong("id"), json.optString("mode", TrackerWorkMode.MODE_NORMAL), json.optString("interval", TrackerWorkMode.DEFAULT_INTERVAL),
                json.optString("sleepStartTime", TrackerWorkMode.DEFAULT_START_TIME), json.optString("sleepEndTime", TrackerWorkMode.DEFAULT_END_TIME), json.optBoolean("sleepEnabled", false), Long.parseLong(json.optString("lut", "0")),
                json.optString("lastUpdatedBy", ""));
    }
}

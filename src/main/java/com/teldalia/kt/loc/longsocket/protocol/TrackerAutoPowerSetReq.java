/*
 * Builds the S_AUTO_POWER request from an AutoPowerResponseData. encodeArgs writes its imei,
 * enable flag, boot and shutdown times and week into a JSON object. It then appends that JSON
 * after the number 9079, which is also passed to the superclass constructor.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.AutoPowerResponseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动开关机设置请求
 */

public class TrackerAutoPowerSetReq extends Packet {

    public static final String CMD = "S_AUTO_POWER";
    private AutoPowerResponseData mAutoPowerData;

    public TrackerAutoPowerSetReq(AutoPowerResponseData autoPowerData) {
        super(9079, CMD);
        this.mAutoPowerData = autoPowerData;
    }

    public TrackerAutoPowerSetReq() {
        super(9079, CMD);
    }


    @Override
    protected String encodeArgs() {
        // Needs the constructor that takes data; with the no-argument constructor mAutoPowerData
        // is null and this throws NullPointerException.
        JSONObject object = new JSONObject();
        try {
            object.put("imei", mAutoPowerData.imei);
            object.put("enable", mAutoPowerData.enable);
            object.put("bootTime", mAutoPowerData.bootTime);
            object.put("shutdownTime", mAutoPowerData.shutdownTime);
            // The week value is sent under the key weekType, not week.
            object.put("weekType", mAutoPowerData.week);

        } catch (JSONException e) {
        }

        // A JSONException is ignored, so any fields put before it are still sent.
        return String.format("&%s&%s", 9079, object.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

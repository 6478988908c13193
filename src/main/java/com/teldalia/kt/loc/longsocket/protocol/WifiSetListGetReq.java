/*
 * Builds the request for the list of WiFi networks saved for a device. The only argument is a JSON
 * object holding imei, sent after the delay-time id as &<id>&{"imei":...}.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 获取wifi列表 请求
 */
public class WifiSetListGetReq extends Packet {
    public static final String CMD = "M_Q_WIFIS";

    public WifiSetListGetReq() {
        super(CMD);
    }
    public String imei;

    @Override
    protected String encodeArgs() {
        JSONObject jsonObject = new JSONObject();
        try {
            // If imei was never set, for example after the no-argument constructor, put drops the
            // key and the object is sent as {}.
            jsonObject.put("imei", imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), jsonObject.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }

    public WifiSetListGetReq(String imei) {
        super(CMD);
        this.imei = imei;
    }
}

/*
 * Builds the request that hands a device a WiFi network name and password, together with an imei
 * and an id. The base class receives the command name, and encodeArgs puts the four fields into
 * one JSON object. That object is appended after the delay-time id, with each part prefixed by an
 * ampersand.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 配对 请求
 */
public class WifiConnectSetReq extends Packet {
    public static final String CMD = "M_SET_WIFI";

    public WifiConnectSetReq() {
        super(CMD);
    }

    private String imei;
    private String wifiName;
    private String wifiPassword;
    private String id;

    @Override
    protected String encodeArgs() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("imei", imei);
            jsonObject.put("wifiName", wifiName);
            jsonObject.put("wifiPassword", wifiPassword);
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result has the form &<delay-time id>&<json>. org.json's put drops a key whose value
        // is null, so any unset field is missing from the JSON rather than sent as null.
        return String.format("&%s&%s", Utils.getDalayTimeId(), jsonObject.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }

    public WifiConnectSetReq(String imei, String wifiName, String wifiPassword, String id) {
        super(CMD);
        this.imei = imei;
        this.wifiName = wifiName;
        this.wifiPassword = wifiPassword;
        this.id = id;
    }
}

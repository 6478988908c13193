/*
 * Builds the request that deletes saved WiFi pairings for the device named by imei. encodeArgs
 * wraps the ids string as the one element of a JSON array, giving {"imei":...,"ids":["..."]} after
 * the delay-time id.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 删配对 请求
 */
public class WifiSelectDelSetReq extends Packet {
    public static final String CMD = "M_DEL_WIFI";

    public WifiSelectDelSetReq() {
        super(CMD);
    }
    public String imei;
    public String ids;

    @Override
    protected String encodeArgs() {
        JSONObject jsonObject = new JSONObject();
        JSONArray idsArray=new JSONArray();
        // The whole ids string becomes a single array element and is not split, so "a,b" is sent
        // as ["a,b"].
        idsArray.put(ids);
        try {
            jsonObject.put("imei", imei);
            jsonObject.put("ids", idsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), jsonObject.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }

    public WifiSelectDelSetReq(String imei, String ids) {
        super(CMD);
        this.imei = imei;
        this.ids = ids;
    }
}

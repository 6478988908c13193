package com.teldalia.kt;

import org.json.JSONObject;

/**
 * The care settings of a watch as the server sent them.
 */
public class LoveAround {
    private String imei;
    private String data;

    public LoveAround(String imei, String data) {
        this.imei = imei;
        this.data = data;
    }

    public LoveAround(JSONObject json) {
        this(json.optString("imei"), json.toString());
    }

    public String getImei() {
        return imei;
    }

    public String getData() {
        return data;
    }
}

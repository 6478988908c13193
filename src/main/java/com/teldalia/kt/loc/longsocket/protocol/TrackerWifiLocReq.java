package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.WiFiData;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the Wi-Fi networks seen at a place so the watch can be located by them. The reply is
 * TrackerWifiLocRes.
 */
public class TrackerWifiLocReq extends Packet {

    public static final String CMD = "U_WIFI_LOCATION";
    private String imei;
    private Double lat;
    private Double lon;
    private List<WiFiData> wifis;

    public TrackerWifiLocReq() {
        super(9048, CMD);
    }

    public TrackerWifiLocReq(String imei, Double lat, Double lon, List<WiFiData> wifis) {
        super(9048, CMD);
        this.imei = imei;
        this.lat = lat;
        this.lon = lon;
        this.wifis = wifis;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
            js.put("lat", lat);
            js.put("lon", lon);
            js.put("wifis", new JSONArray(new Gson().toJson(wifis)));
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", 9048, js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

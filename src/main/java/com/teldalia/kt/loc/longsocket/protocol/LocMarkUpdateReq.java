package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes a marked place; same body as LocMarkSetReq plus the mark's id. The id 9030 tells
 * LocMarkUpdateRes that the reply is for a mark.
 */
public class LocMarkUpdateReq extends Packet {

    public static final String CMD = "U_LOC_MARK";
    private long markId;
    private String wearerId;
    private String imei;
    private int markType;
    private int markIcon;
    private String name;
    private double lat;
    private double lon;
    private String address;
    private boolean enabled;

    public LocMarkUpdateReq() {
        super(9030, CMD);
    }

    public LocMarkUpdateReq(long markId, String wearerId, String imei, int markType, int markIcon, String name,
                            double lat, double lon, boolean enabled) {
        super(9030, CMD);
        this.markId = markId;
        this.wearerId = wearerId;
        this.imei = imei;
        this.markType = markType;
        this.markIcon = markIcon;
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        this.enabled = enabled;
    }

    public LocMarkUpdateReq(long markId, String wearerId, int markType, int markIcon, String name,
                            double lat, double lon, String address, boolean enabled) {
        super(9030, CMD);
        this.markId = markId;
        this.wearerId = wearerId;
        this.markType = markType;
        this.markIcon = markIcon;
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        this.address = address;
        this.enabled = enabled;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("id", markId);
            js.put("imei", TextUtils.isEmpty(imei) ? LoveSdk.getLoveSdk().getImeiByWearerId(wearerId) : imei);
            js.put("wearerId", wearerId);
            js.put("locationType", markType);
            js.put("markIcon", markIcon);
            js.put("name", name);
            js.put("lat", lat);
            js.put("lon", lon);
            js.put("address", address);
            js.put("coordinateType", 4);
            js.put("enabled", enabled);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", 9030, js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

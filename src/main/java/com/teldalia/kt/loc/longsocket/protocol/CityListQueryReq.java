package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the cities of a province. The reply is CityListQueryRes.
 */
public class CityListQueryReq extends Packet {

    public static final String CMD = "Q_TRACKER_CITY_LIST";
    private String imei;
    private String province;

    public CityListQueryReq() {
        super(CMD);
    }

    public CityListQueryReq(String imei, String province) {
        super(CMD);
        this.imei = imei;
        this.province = province;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
            js.put("province", province);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

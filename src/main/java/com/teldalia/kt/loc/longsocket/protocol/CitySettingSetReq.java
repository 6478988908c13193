/*
 * Request that sets a device's city. encodeArgs packs the imei, city fields and coordinates into
 * one JSON object after the id from Utils.getDalayTimeId.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP设置城市命令
 */
public class CitySettingSetReq extends Packet {
    public static final String CMD = "M_SET_CITY";
    private String imei;
    private String cityId;
    private String city;
    private String cnty;
    private Double lat;
    private Double lon;


    /**
     * 构造函数
     */
    public CitySettingSetReq() {
        super(CMD);
    }

    public CitySettingSetReq(String imei, String cityId, String city, String cnty, Double lat, Double lon) {
        super(CMD);
        this.imei = imei;
        this.cityId = cityId;
        this.city = city;
        this.cnty = cnty;
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    protected Packet dup() {
        return this;
    }


    /**
     * 编码请求参数
     */
    @Override
    protected String encodeArgs() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("imei", imei);
            jObj.put("cityId", cityId);
            jObj.put("city", city);
            jObj.put("cnty", cnty);
            // org.json omits null values and throws JSONException for a NaN or infinite number.
            // The catch then sends the object with only the keys put so far, so a bad lat also
            // drops lon.
            jObj.put("lat", lat);
            jObj.put("lon", lon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String gson = jObj.toString();
        return String.format("&%s&%s",
                Utils.getDalayTimeId(), gson);
    }

}

/*
 * Request that asks for a device's city setting. The body is "&id&" followed by a JSON object
 * holding the imei.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP查询城市设置命令
 */
public class CitySetQueryReq extends Packet {
    public static final String CMD = "Q_TRACKER_CITY";
    private String imei;

    public CitySetQueryReq() {
        super(CMD);
    }

    public CitySetQueryReq(String imei) {
        super(CMD);
        this.imei = imei;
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
            // org.json drops a key whose value is null, so the no-argument constructor sends {}.
            jObj.put("imei", imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String gson = jObj.toString();
        return String.format("&%s&%s",
                Utils.getDalayTimeId(), gson);
    }

}

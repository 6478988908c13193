package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the watch's date and time (yyyyMMddHHmmss). The reply is WearerTimeSetRes.
 */
public class WearerTimeSetReq extends Packet {

    public static final String CMD = "S_DATETIME";
    private String imei;
    private String datetime;

    public WearerTimeSetReq() {
        super(CMD);
    }

    public WearerTimeSetReq(String imei, String datetime) {
        super(CMD);
        this.imei = imei;
        this.datetime = datetime;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
            js.put("datetime", datetime);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Switches the call white list of the watch. The reply is TrackerWhiteListSetRes.
 */
public class TrackerWhiteListSetReq extends Packet {

    public static final String CMD = "E_WL";
    private String imei;
    private int on;

    public TrackerWhiteListSetReq() {
        super(CMD);
    }

    public TrackerWhiteListSetReq(String imei, int on) {
        super(CMD);
        this.imei = imei;
        this.on = on;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
            js.put("on", on);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

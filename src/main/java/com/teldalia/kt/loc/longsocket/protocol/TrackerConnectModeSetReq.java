package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the call mode of the watch. The reply is TrackerConnectModeSetRes.
 */
public class TrackerConnectModeSetReq extends Packet {

    public static final String CMD = "S_CONNECT_MODE";
    private String imei;
    private int connectMode;

    public TrackerConnectModeSetReq() {
        super(CMD);
    }

    public TrackerConnectModeSetReq(String imei, int connectMode) {
        super(CMD);
        this.imei = imei;
        this.connectMode = connectMode;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
            js.put("connect_mode", connectMode);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the ring mode of the watch. The reply is TrackerRingModeSetRes.
 */
public class TrackerRingModeSetReq extends Packet {

    public static final String CMD = "S_RING_MODE";
    private String imei;
    private int ringing;

    public TrackerRingModeSetReq() {
        super(CMD);
    }

    public TrackerRingModeSetReq(String imei, int ringing) {
        super(CMD);
        this.imei = imei;
        this.ringing = ringing;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
            js.put("ringing", ringing);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

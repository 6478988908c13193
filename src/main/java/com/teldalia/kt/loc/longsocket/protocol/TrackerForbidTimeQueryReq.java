package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the class times in which the watch is limited. The reply is TrackerForbidTimeQueryRes.
 */
public class TrackerForbidTimeQueryReq extends Packet {

    public static final String CMD = "Q_FORBID_RANGE";
    private String imei;

    public TrackerForbidTimeQueryReq() {
        super(CMD);
    }

    public TrackerForbidTimeQueryReq(String imei) {
        super(CMD);
        this.imei = imei;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

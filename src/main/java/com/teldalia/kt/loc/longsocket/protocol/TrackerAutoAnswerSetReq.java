package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Switches auto answer (auto_type) and its delay in seconds. The reply is TrackerAutoAnswerSetRes.
 */
public class TrackerAutoAnswerSetReq extends Packet {

    public static final String CMD = "S_AUTO_ANSWER";
    private String imei;
    private int autoType;
    private int autoTime;

    public TrackerAutoAnswerSetReq() {
        super(CMD);
    }

    public TrackerAutoAnswerSetReq(String imei, int autoType, int autoTime) {
        super(CMD);
        this.imei = imei;
        this.autoType = autoType;
        this.autoTime = autoTime;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
            js.put("auto_type", autoType);
            js.put("auto_time", autoTime);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

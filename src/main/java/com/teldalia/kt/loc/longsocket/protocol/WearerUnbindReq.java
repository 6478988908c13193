package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The admin unbinds a member from a watch. The reply is WearerUnbindRes.
 */
public class WearerUnbindReq extends Packet {

    public static final String CMD = "WEARER_ADMIN_DELETE";
    private String imei;
    private String wearerId;
    private String memberId;

    public WearerUnbindReq() {
        super(CMD);
    }

    public WearerUnbindReq(String imei, String wearerId, String memberId) {
        super(CMD);
        this.imei = imei;
        this.wearerId = wearerId;
        this.memberId = memberId;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
            js.put("wearerId", wearerId);
            js.put("memberId", memberId);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

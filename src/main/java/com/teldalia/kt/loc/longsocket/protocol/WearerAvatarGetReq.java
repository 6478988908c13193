package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a wearer's avatar. The reply is WearerAvatarGetRes.
 */
public class WearerAvatarGetReq extends Packet {

    public static final String CMD = "G_WEARER_AVATAR";
    private String wearerId;

    public WearerAvatarGetReq() {
        super(CMD);
    }

    public WearerAvatarGetReq(String wearerId) {
        super(CMD);
        this.wearerId = wearerId;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("wearerId", wearerId);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

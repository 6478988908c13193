package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends stories to the watch to download. The reply is SendStorySetRes.
 */
public class SendStorySetReq extends Packet {

    public static final String CMD = "M_DOWN_RESOURCE";
    private String imei;
    private JSONArray resources;

    public SendStorySetReq() {
        super(CMD);
    }

    public SendStorySetReq(String imei, JSONArray resources) {
        super(CMD);
        this.imei = imei;
        this.resources = resources;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
            js.put("resources", resources);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

package com.teldalia.kt.loc.longsocket.protocol;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes marked places of a wearer: "&9031&{wearerId, ids}". The reply is LocMarkDelRes.
 */
public class LocMarkDelReq extends Packet {

    public static final String CMD = "D_LOC_MARK";
    private String wearerId;
    private List<Long> ids;

    public LocMarkDelReq() {
        super(9031, CMD);
    }

    public LocMarkDelReq(String wearerId, List<Long> ids) {
        super(9031, CMD);
        this.wearerId = wearerId;
        this.ids = ids;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("wearerId", wearerId);
            JSONArray array = new JSONArray();
            if (ids != null) {
                for (Long markId : ids) {
                    array.put(markId.longValue());
                }
            }
            js.put("ids", array);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", 9031, js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

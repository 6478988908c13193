package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the watch's moments, a page after lastMomentId. The reply is TauntQueryRes.
 */
public class TauntQueryReq extends Packet {

    public static final String CMD = "Q_USER_MOMENTS";
    private String imei;
    private String sort;
    private String lastMomentId;

    public TauntQueryReq() {
        super(CMD);
    }

    public TauntQueryReq(String imei, String sort, String lastMomentId) {
        super(CMD);
        this.imei = imei;
        this.sort = sort;
        this.lastMomentId = lastMomentId;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
            js.put("sort", sort);
            js.put("lastMomentId", lastMomentId);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

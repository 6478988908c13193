package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a page of the watch's past positions. The reply is TrackerHistoryGetRes.
 */
public class TrackerHistoryGetReq extends Packet {

    public static final String CMD = "Q_LOCATION";
    private String imei;
    private String pageId;

    public TrackerHistoryGetReq() {
        super(9042, CMD);
    }

    public TrackerHistoryGetReq(String imei, String pageId) {
        super(9042, CMD);
        this.imei = imei;
        this.pageId = pageId;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
            js.put("pageId", pageId);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

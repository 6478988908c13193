package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.QuietTime;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the class times in which the watch is limited: "&9011&{imei, mrs}". The reply is TrackerForbidTimeSetRes.
 */
public class TrackerForbidTimeSetReq extends Packet {

    public static final String CMD = "S_FORBID_RANGE";
    private String imei;
    private List<QuietTime> list;

    public TrackerForbidTimeSetReq() {
        super(9011, CMD);
    }

    public TrackerForbidTimeSetReq(String imei, List<QuietTime> list) {
        super(9011, CMD);
        this.imei = imei;
        this.list = list;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
            js.put("mrs", new JSONArray(new Gson().toJson(list)));
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", 9011, js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

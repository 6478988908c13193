package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.QuietTime;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the watch's quiet times: "&9010&{imei, mrs}". The reply is QuietTimeSetRes.
 */
public class QuietTimeSetReq extends Packet {

    public static final String CMD = "S_MUTE_RANGE";
    private String imei;
    private List<QuietTime> list;

    public QuietTimeSetReq() {
        super(9010, CMD);
    }

    public QuietTimeSetReq(String imei, List<QuietTime> list) {
        super(9010, CMD);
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
        return String.format("&%s&%s", 9010, js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

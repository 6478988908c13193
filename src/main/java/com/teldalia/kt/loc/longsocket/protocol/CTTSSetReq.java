package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the watch's contacts: "&9069&{imei, ctts}". The reply is CTTSSetRes.
 */
public class CTTSSetReq extends Packet {

    public static final String CMD = "MS_CTTS";
    private String imei;
    private List<NewFamilyNumData> list;

    public CTTSSetReq() {
        super(9069, CMD);
    }

    public CTTSSetReq(String imei, List<NewFamilyNumData> list) {
        super(9069, CMD);
        this.imei = imei;
        this.list = list;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
            js.put("ctts", new JSONArray(new Gson().toJson(list)));
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", 9069, js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

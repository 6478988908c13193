package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.FamilyNumber;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the watch's family numbers: "&9003&{imei, fns}". The reply is FamilyNumbersSetRes.
 */
public class FamilyNumbersSetReq extends Packet {

    public static final String CMD = "S_FN";
    private String imei;
    private List<FamilyNumber> list;

    public FamilyNumbersSetReq() {
        super(9003, CMD);
    }

    public FamilyNumbersSetReq(String imei, List<FamilyNumber> list) {
        super(9003, CMD);
        this.imei = imei;
        this.list = list;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("imei", imei);
            js.put("fns", new JSONArray(new Gson().toJson(list)));
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", 9003, js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

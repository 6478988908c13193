package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the child's hobbies. The reply is HobbySetRes.
 */
public class HobbySetReq extends Packet {

    public static final String CMD = "SET_X2_GOOD_HABIT";
    private String myphone;
    private String userFrom;
    private String imei;
    private int smile;
    private String activity;
    private String food;
    private String animals;

    public HobbySetReq() {
        super(CMD);
    }

    public HobbySetReq(String myphone, String userFrom, String imei, int smile, String activity, String food, String animals) {
        super(CMD);
        this.myphone = myphone;
        this.userFrom = userFrom;
        this.imei = imei;
        this.smile = smile;
        this.activity = activity;
        this.food = food;
        this.animals = animals;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("myphone", myphone);
            js.put("user_from", userFrom);
            js.put("imei", imei);
            js.put("smile", smile);
            js.put("activity", activity);
            js.put("food", food);
            js.put("animals", animals);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

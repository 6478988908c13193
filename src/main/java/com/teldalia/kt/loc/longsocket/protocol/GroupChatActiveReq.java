/*
 * Builds a request that creates a group for one device, sending an id from Utils.getDalayTimeId
 * followed by a JSON object holding the imei and the fixed t value "home".
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatActiveReq extends Packet {

    public static final String CMD = "CREATE_GROUP";
    private String t = "home";
    private String imei;

    public GroupChatActiveReq(String imei) {
        super(CMD);
        this.imei = imei;
    }

    @Override
    protected String encodeArgs() {
        // If a put fails, the exception is printed and the body holds only the keys added before
        // the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("imei", imei);
            jsonObject.put("t", t);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The id and the JSON each follow a "&" separator.
        return String.format("&%s&%s", Utils.getDalayTimeId(), jsonObject.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

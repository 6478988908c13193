/*
 * Builds the D_FRI request that removes Bluetooth friends from a device. encodeArgs sends the imei
 * and the friend ids as a JSON array under the key friend, after the number 9064.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙好友删除
 */

public class TrackerBluFriendsDelReq extends Packet {
    public static final String CMD = "D_FRI";
    private String imei;
    private List<String> friends;

    public TrackerBluFriendsDelReq() {
        super(9064, CMD);
    }

    public TrackerBluFriendsDelReq(String imei, List<String> friends) {
        super(9064, CMD);
        this.imei = imei;
        this.friends = friends;
    }

    @Override
    protected String encodeArgs() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("imei", imei);

            JSONArray jsonArray = new JSONArray();
            // friends must not be null, so the two-argument constructor is required; an empty list
            // sends an empty array.
            for (String f : friends) {
                jsonArray.put(f);
            }
            jsonObject.put("friend", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For example, imei "A" with friends ["B"] encodes as &9064& followed by a JSON object
        // holding imei "A" and friend ["B"].
        return String.format("&%s&%s", 9064, jsonObject);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

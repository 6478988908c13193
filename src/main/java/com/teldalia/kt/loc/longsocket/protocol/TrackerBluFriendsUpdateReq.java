/*
 * Builds the request that sends one Bluetooth friend record to the server. The record's fields are
 * packed into a JSON object after the fixed code 9065.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求（更新蓝牙好友）
 */
public class TrackerBluFriendsUpdateReq extends Packet {

    public static final String CMD = "U_FRI";
    private String imei;
    private String Id;//表示数据结构中的ID字段
    private String name;
    private String friendMobile;
    private String friendImei;
    private int picId;

    public TrackerBluFriendsUpdateReq() {
        super(9065, CMD);
    }

    /**
     * All values are kept as given and are read later by encodeArgs.
     */
    public TrackerBluFriendsUpdateReq(String id, String imei, String friendImei, int picId, String name, String friendMobile) {
        super(9065, CMD);
        this.Id = id;
        this.name = name;
        this.friendImei = friendImei;
        this.imei = imei;
        this.picId = picId;
        this.friendMobile = friendMobile;
    }

    @Override
    protected String encodeArgs() {
        // With org.json, a field set to null removes its key, so null values are left out of the
        // object rather than sent as null.
        JSONObject paraInfo = new JSONObject();
        try {
            paraInfo.put("id", Id);
            paraInfo.put("imei", imei);
            paraInfo.put("friendImei", friendImei);
            paraInfo.put("name", name);
            paraInfo.put("friendMobile", friendMobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Produces "&9065&{json}&". For example, id "5" and imei "A" give
        // &9065&{"id":"5","imei":"A",...}& with the other keys following.
        return String.format("&%s&%s&", 9065, paraInfo);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

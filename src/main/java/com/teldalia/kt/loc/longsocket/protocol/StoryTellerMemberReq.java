/*
 * Builds the C_TELLER_MEMBER request. The seven-argument constructor stores btname, btmac, the
 * coordinates, address, deviceId and imei. encodeArgs packs them into one org.json object and
 * sends it after a fresh id, as "&id&json".
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryTellerMemberReq extends Packet{
    public static final String CMD = "C_TELLER_MEMBER";

    private String btname;
    private String btmac;
    private double longitude;
    private double latitude;
    private String address;
    private String deviceId;
    private String imei;

    public StoryTellerMemberReq() {
        super(9024, CMD);
    }

    @Override
    protected String encodeArgs() {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json removes a key when its value is null, so an unset string field is left out
            // instead of being sent as null.
            jsonObject.put("btname",this.btname);
            jsonObject.put("btmac",this.btmac);

            // put throws for a NaN or infinite double. The catch then swallows it, and every field
            // after that point is missing from the object.
            jsonObject.put("longitude",this.longitude);
            jsonObject.put("latitude",this.latitude);
            jsonObject.put("address",this.address);
            jsonObject.put("deviceId",this.deviceId);
            jsonObject.put("imei",this.imei);

        } catch (JSONException e) {
        }
        // The id is taken anew on each call, so encoding the same instance twice gives different
        // ids.
        return String.format("&%s&%s", Utils.getDalayTimeId(), jsonObject.toString());
    }

    protected Packet dup() {
        return this;
    }

    public StoryTellerMemberReq(String btname, String btmac, double longitude, double latitude, String address, String deviceId, String imei){
        super(9024, CMD);

        this.btname = btname;
        this.btmac = btmac;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.deviceId = deviceId;
        this.imei = imei;
    }
}

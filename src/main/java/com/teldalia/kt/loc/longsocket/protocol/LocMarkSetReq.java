/*
 * Encodes a request to create a location mark. The constructor captures the mark's fields, and
 * encodeArgs turns them into one JSON object placed after the 9029 id. The wearer id is also
 * resolved to an IMEI through the SDK when encoding.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.notice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to set a location mark (C_LOC_MARK), sent as a JSON object.
 */

public class LocMarkSetReq extends Packet {

    public static final String CMD = "C_LOC_MARK";
    private String wearID;
    private int markIcon;
    private String name;
    private Double lat;
    private Double lon;
    /**
     * Defaults to 4, and no constructor changes it.
     */
    private int coordinateType=4;
    private String address;
    private int markType;
    private boolean enabled;

    /**
     * Neither constructor sets this field; encodeArgs writes fixed notice values instead of
     * reading it.
     */
    private notice notice;

    public LocMarkSetReq() {
        super(9029, CMD);
    }

    @Override
    protected String encodeArgs() {
        JSONObject jsonObject = new JSONObject();
        JSONObject RepeatJsonObject = new JSONObject();
        try {
            jsonObject.put("imei",LoveSdk.getLoveSdk().getImeiByWearerId(wearID));
            jsonObject.put("wearerId", wearID);
            jsonObject.put("locationType", markType);
            jsonObject.put("markIcon", markIcon);
            jsonObject.put("name", name);
            jsonObject.put("lat", lat);
            jsonObject.put("lon", lon);
            jsonObject.put("address", address);
            jsonObject.put("coordinateType", coordinateType);
            jsonObject.put("enabled",enabled);
            // The notice block reuses the mark's enabled flag but otherwise carries fixed values:
            // both times "120000", seven trigger digits all "1", and deviation 0.
            RepeatJsonObject.put("enabled",enabled);
            RepeatJsonObject.put("inTime","120000");
            RepeatJsonObject.put("outTime", "120000");
            RepeatJsonObject.put("noticeTrigger","1111111");
            RepeatJsonObject.put("deviation", 0);
            jsonObject.put("notice",RepeatJsonObject);
        } catch (JSONException e) {

        }
        // A JSONException is ignored, so the object sent holds only the fields put before it.
        return String.format("&%s&%s", 9029, jsonObject.toString());
    }

    public LocMarkSetReq(String wearerId,String name,int markType,int markIcon,Double lat,Double lon,String addr,boolean enabled)
    {
        super(9029, CMD);
        this.wearID=wearerId;
        this.name=name;
        this.lat=lat;
        this.lon=lon;
        this.markType=markType;
        this.address=addr;
        this.enabled=enabled;
        this.markIcon=markIcon;
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

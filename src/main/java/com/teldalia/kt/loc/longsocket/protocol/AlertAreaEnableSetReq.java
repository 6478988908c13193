/*
 * Builds the ENABLE_ALERT_AREA request that switches one of a wearer's alert areas on or off,
 * sending &9024& followed by a JSON object.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertAreaEnableSetReq extends Packet {

    public static final String CMD = "ENABLE_ALERT_AREA";

    private String wearID;
    private String areaID;
    private boolean enable;

    public AlertAreaEnableSetReq() {
        super(9024, CMD);
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        // org.json drops a key whose value is null, so a null wearID or areaID leaves that key
        // out; a JSONException is swallowed.
        try {
            js.put("wearerId", wearID);
            js.put("id", areaID);
            js.put("enable", enable);

        } catch (JSONException e) {

        }
        return String.format("&%s&%s",
                Integer.valueOf(9024), js.toString());
    }

    public AlertAreaEnableSetReq(String wearID, String areaID, boolean enable) {
        super(9024, CMD);
        this.wearID = wearID;
        this.areaID = areaID;
        this.enable = enable;
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

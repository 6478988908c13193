/*
 * Builds the D_ALERT_AREA request as one JSON object. It holds the packet id and command, the
 * member id, the server version, and the id of the area to delete. Unlike the &-separated
 * requests, it returns bare JSON with no code prefix.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertAreaDelReq extends Packet {

    public static final String CMD = "D_ALERT_AREA";

    private String areaID;

    public AlertAreaDelReq() {
        super(9053, CMD);
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        // A JSONException is swallowed, so any keys added before it are still sent.
        try {
            js.put("id", id);
            js.put("cmd", cmd);
            js.put("memberID", Packet.memberID);

            JSONObject jsCommon = new JSONObject();
            jsCommon.put("versionServer", LoveSdk.getLoveSdk().getServerVersion());
            js.put("versionData", jsCommon);


            JSONObject para = new JSONObject();
            para.put("areaID", areaID);
            js.put("para", para);
        } catch (JSONException e) {

        }
        return js.toString();
    }

    public AlertAreaDelReq(String areaID) {
        super(9053, CMD);
        this.areaID = areaID;
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

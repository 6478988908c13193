/*
 * Builds a wifi location query whose encoded form is a single JSON object rather than ampersand
 * fields. It holds the packet's id and cmd, the static memberID, the server version from LoveSdk
 * under versionData, and the imei under para.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackerWifiLocQueryReq extends Packet {
    public static final String CMD = "Q_WIFI_LOCATION";
    private String imei;

    public TrackerWifiLocQueryReq(String imei) {
        super(9050, CMD);
        this.imei = imei;
    }

    public TrackerWifiLocQueryReq() {
        super(9050, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        JSONObject dataValue = new JSONObject();
        try {
            dataValue.put("id", id);
            dataValue.put("cmd", cmd);
            dataValue.put("memberID", Packet.memberID);

            JSONObject versionData = new JSONObject();
            versionData.put("versionServer", LoveSdk.getLoveSdk().getServerVersion());
            dataValue.put("versionData", versionData);

            JSONObject paraData = new JSONObject();
            paraData.put("imei", imei);
            dataValue.put("para", paraData);
        } catch (JSONException e) {
        }
        return dataValue.toString();
    }

}

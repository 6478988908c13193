/*
 * Handles the P_AUTO_POWER push. decodeArgs wraps the JSON array argument as a data field, parses
 * it with Gson, and stores the first entry in LoveSdk's autoPowerMap keyed by its imei. respond
 * broadcasts the autopowerpush action with reason, message and that imei.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.response.AutoPowerResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

/**
 * 自动开关机推送
 */

public class TrackerAutoPowerPush extends Packet {


    public static final String CMD = "P_AUTO_POWER";
    private String jsonData;
    private List<AutoPowerResponseData> data;
    private String message;
    private int reason;
    private String imei = "";

    public TrackerAutoPowerPush() {
        super(9081, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int s, int e) {
        super.decodeArgs(args, s, e);
        jsonData = args[s];
        jsonData = "{\"data\":" + jsonData + "}";
        Gson g = new Gson();
        try {
            TrackerAutoPowerPush stationResponseData = g.fromJson(jsonData, TrackerAutoPowerPush.class);
            this.data = stationResponseData.data;
            if (this.data != null && this.data.size() > 0) {
                // Only the first element is stored and remembered as imei; later elements are
                // ignored.
                LoveSdk.getLoveSdk().autoPowerMap.put(this.data.get(0).imei, this.data.get(0));
                imei = this.data.get(0).imei;
            }
        } catch (Exception ex) {
            // Parse errors are only logged; imei then stays empty, and the broadcast still goes
            // out.
            Log.e("SocketManager", ex.toString());
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.autopowerpush", SocketManager.context, String.valueOf(reason), message, imei);
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

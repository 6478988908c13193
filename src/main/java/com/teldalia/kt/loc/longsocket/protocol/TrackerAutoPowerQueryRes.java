/*
 * Decodes the R_MQ_AUTO_POWER reply: a status, then an id kept in jsonID, then a JSON array of
 * auto-power settings. The first setting is stored in LoveSdk's autoPowerMap by imei. respond
 * broadcasts the autopowerquery action with status and errorMsg.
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
 * 自动开关机查询响应
 */

public class TrackerAutoPowerQueryRes extends Packet {

    public String jsonID;
    public static final String CMD = "R_MQ_AUTO_POWER";
    private String jsonData;
    private List<AutoPowerResponseData> data;
    private String errorMsg;

    public TrackerAutoPowerQueryRes() {
        super(9080, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int s, int e) {
        super.decodeArgs(args, s, e);
        // The three fields are read without a length check and outside the try block, so a reply
        // with fewer than three fields from s throws ArrayIndexOutOfBoundsException.
        status = args[s++];
        jsonID = args[s++];
        String json = args[s];
        // For example [{"imei":...}] becomes {"data":[{"imei":...}]}, which matches this class's
        // data field so Gson can fill it.
        jsonData = "{\"data\":" + json + "}";
        Gson g = new Gson();
        try {
            TrackerAutoPowerQueryRes stationResponseData = g.fromJson(jsonData, TrackerAutoPowerQueryRes.class);
            this.data = stationResponseData.data;
            if (this.data != null && this.data.size() > 0) {
                // As with the push, only the first entry is stored; other entries are not cached.
                LoveSdk.getLoveSdk().autoPowerMap.put(this.data.get(0).imei, this.data.get(0));
            }
        } catch (Exception ex) {
            Log.e("SocketManager", ex.toString());
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.autopowerquery",
                SocketManager.context, status, errorMsg);
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

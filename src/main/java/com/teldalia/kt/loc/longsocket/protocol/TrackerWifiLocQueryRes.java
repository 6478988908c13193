/*
 * Handles the server's reply to the WIFI location query. decodeArgs parses the JSON argument with
 * Gson, copies status and msg from its para object, and stores the returned wifi locations in the
 * shared LoveSdk tracker data. respond then broadcasts status and msg before handing off to the
 * base Packet.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.kt.loc.data.response.TrackerWifiResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * 主动查询WIFI基站位置
 */
public class TrackerWifiLocQueryRes extends Packet {
    public static final String CMD = "R_Q_WIFI_LOCATION";

    public String msg;
    public TrackerWifiResponseData para;

    public TrackerWifiLocQueryRes() {
        super(9050, CMD);
    }

    @Override
    protected void decodeArgs(String args) {
        Gson gson = new Gson();
        TrackerWifiLocQueryRes res;

        try {
            // The whole argument is read into a fresh instance of this class, so only its para
            // field, a JSONResponseData, is used. If parsing fails the exception is swallowed and
            // status and msg keep their previous values.
            res = gson.fromJson(args, TrackerWifiLocQueryRes.class);
            JSONResponseData jsonR = res.para;
            status = jsonR.status;
            msg = jsonR.msg;
            // This overwrites any earlier list, so the shared tracker data always reflects the
            // latest query result.
            LoveSdk.getLoveSdk().trackerData.mWifiLocations = res.para.wifiLocs;
        } catch (Exception e) {

        }

    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.wifilocationquery",
                SocketManager.context, status, msg);
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

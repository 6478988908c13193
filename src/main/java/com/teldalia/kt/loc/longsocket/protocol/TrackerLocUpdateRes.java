/*
 * Decodes the server's answer to a location update and broadcasts its status and message to the
 * app.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * 更新设备位置信息返回
 */
public class TrackerLocUpdateRes extends Packet {
    public static final String CMD = "R_U_TRACKER_LOCATION";
    public JSONResponseData para;
    private String msg;

    public TrackerLocUpdateRes() {
        super(9047, CMD);
    }

    @Override
    protected void decodeArgs(String payload) {
        Gson gson = new Gson();
        try {
            // The payload must be a JSON object holding a para object; if para is missing, the
            // exception is swallowed and status and msg keep their prior values.
            TrackerLocUpdateRes locUpdateRes = gson.fromJson(payload, TrackerLocUpdateRes.class);
            // This local shadows the field, so the field para stays unset; only status and msg are
            // copied.
            JSONResponseData para = locUpdateRes.para;
            status = para.status;
            msg = para.msg;
        } catch (Exception e) {

        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackerlocupdate", SocketManager.context,
                status, msg);
        return super.respond(sm);
    }
}

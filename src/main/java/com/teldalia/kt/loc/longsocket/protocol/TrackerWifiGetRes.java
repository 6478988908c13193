/*
 * Decodes the wifi query reply into a status and a message, and broadcasts both when answered. On
 * status "0" the payload is wrapped as the value of a data key, so receivers get one JSON object;
 * otherwise the raw field is passed on.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.data.response.TrackerWifiResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

import java.util.List;

public class TrackerWifiGetRes extends Packet {
    public static final String CMD = "R_G_TRACKER_WIFI";
    public TrackerWifiResponseData para;
    public List<WiFiData> data;
    public String msg;

    public TrackerWifiGetRes() {
        super(9037, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public void decodeArgs(String[] args, int start, int num) {
        super.decodeArgs(args, start, num);
        int offset = start;
        try {
            // As in the theme replies, one field after the status is skipped, so the payload is
            // read at start + 2. A short args throws and is only logged, leaving msg unchanged.
            status = args[offset++];
            // the field after the status is skipped
            if(status.equals("0")) {
                // For example, a payload [a,b] becomes {"data":[a,b]}.
                msg = "{\"data\":" + args[++offset] + "}";
            } else {
                msg = args[++offset];
            }
        } catch (Exception e) {
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackerwifiget", SocketManager.context, status, msg);
        return super.respond(manager);
    }
}

/*
 * Handles the reply to the WIFI location set command. decodeArgs reads a status field and a
 * message field from the split argument array, and respond broadcasts both so listeners learn the
 * outcome.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.TrackerWifiResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 设置WIFI基站位置
 */
public class TrackerWifiLocRes extends Packet {
    public static final String CMD = "R_U_WIFI_LOCATION";

    public String msg;
    public TrackerWifiResponseData para;

    public TrackerWifiLocRes() {
        super(9048, CMD);
    }

    @Override
    public void decodeArgs(String[] arr, int i, int length) {
        super.decodeArgs(arr, i, length);
        try {
            // Fields are read by position after the base class decodes. Both branches take the
            // next field as msg, so the layout is status then message whatever the status is.
            status = arr[i++];
            if (status.equals("0")) {
                msg = arr[i++];
            } else {
                msg = arr[i++];
            }
        } catch (Exception e) {
            // A missing field throws an index exception, which is logged here and leaves msg
            // unset.
            Log.e(SocketManager.class.getSimpleName(), e.toString());
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.wifilocationset",
                SocketManager.context, status, msg);
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        // Returns this same instance rather than a copy.
        return this;
    }
}

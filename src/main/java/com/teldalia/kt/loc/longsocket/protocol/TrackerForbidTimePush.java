package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.response.QuietTimeQueryResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Push of class times changed elsewhere: "P_FORBID_RANGE&[{imei, mrs}]", stored like
 * QuietTimePush stores quiet times.
 */
public class TrackerForbidTimePush extends Packet {

    public static final String CMD = "P_FORBID_RANGE";
    private String msg;

    public TrackerForbidTimePush() {
        super(9009, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int start, int length) {
        super.decodeArgs(args, start, length);
        try {
            msg = args[start];
            status = "0";
            List<QuietTimeQueryResponseData> list = new Gson().fromJson(msg,
                    new TypeToken<List<QuietTimeQueryResponseData>>() {
                    }.getType());
            if (list != null) {
                for (QuietTimeQueryResponseData q : list) {
                    if (q.imei != null) {
                        LoveSdk.getLoveSdk().quietTimes.put(q.imei, q.mrs);
                    }
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.quiettimepush", SocketManager.context, status, msg);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

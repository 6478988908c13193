package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.response.QuietTimeQueryResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Reply to Q_MUTE_RANGE: "status&id&[{imei, mrs}]". Each entry replaces that watch's quiet times,
 * as TrackerForbidTimeQueryRes does for the class times.
 */
public class QuietTimeQueryRes extends Packet {

    public static final String CMD = "R_Q_MUTE_RANGE";
    private String msg;

    public QuietTimeQueryRes() {
        super(9008, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int start, int length) {
        super.decodeArgs(args, start, length);
        msg = "";
        try {
            status = args[start];
            msg = args[start + 2];
            if ("0".equals(status)) {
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
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.quiettimequery", SocketManager.context, status, msg);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

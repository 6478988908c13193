package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.AlarmRing;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Reply to Q_ALARM_RING: "status&id&[{imei, rings}]". Each {imei, rings} entry replaces that watch's alarm list.
 */
public class TrackerAlarmRingQueryRes extends Packet {

    public static final String CMD = "R_Q_ALARM_RING";
    private String msg;

    static class WatchRings {
        String imei;
        List<AlarmRing> rings;
    }

    public TrackerAlarmRingQueryRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int start, int length) {
        super.decodeArgs(args, start, length);
        msg = "";
        try {
            status = args[start];
            msg = args[start + 2];
            if ("0".equals(status)) {
                List<WatchRings> list = new Gson().fromJson(msg, new TypeToken<List<WatchRings>>() {
                }.getType());
                if (list != null) {
                    for (WatchRings w : list) {
                        if (w.imei != null && w.rings != null) {
                            LoveSdk.getLoveSdk().alarmRingMap.put(w.imei, w.rings);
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.alarmringquery", SocketManager.context, status, msg);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

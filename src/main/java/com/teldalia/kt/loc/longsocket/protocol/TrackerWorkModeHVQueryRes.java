package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.TrackerWorkMode;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to Q_WORK_MODE_HV: "status&id&[work mode, ...]" (the reason on failure). Each entry is stored as TrackerWorkModeHVSetRes stores its one: location
 * mode, interval (minutes), sleep time, location switch and the location time range.
 */
public class TrackerWorkModeHVQueryRes extends Packet {

    public static final String CMD = "R_Q_WORK_MODE_HV";
    private String msg;

    public TrackerWorkModeHVQueryRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int start, int length) {
        super.decodeArgs(args, start, length);
        msg = "";
        try {
            status = args[start];
            String json = args[start + 2];
            if (!"0".equals(status)) {
                msg = json;
            }
            if ("0".equals(status)) {
                List<TrackerWorkMode> modes = new Gson().fromJson(json, new TypeToken<List<TrackerWorkMode>>() {
                }.getType());
                if (modes != null) {
                    for (TrackerWorkMode twm : modes) {
                        if (twm == null || TextUtils.isEmpty(twm.imei)) {
                            continue;
                        }
                        List<WearerPara> wps = new ArrayList<WearerPara>();
                        if (!TextUtils.isEmpty(twm.mode)) {
                            wps.add(new WearerPara(twm.imei, "locMode", twm.mode, -1));
                        }
                        if (!TextUtils.isEmpty(twm.interval)) {
                            wps.add(new WearerPara(twm.imei, "locInterval", String.valueOf(Integer.parseInt(twm.interval) / 60), -1));
                        }
                        if (!TextUtils.isEmpty(twm.sleepStartTime)) {
                            wps.add(new WearerPara(twm.imei, "sleepPeriod", twm.sleepStartTime + twm.sleepEndTime, twm.sleepEnabled ? 1 : 0));
                        }
                        wps.add(new WearerPara(twm.imei, "locSwh", twm.intervalEnabled ? "1" : "0", -1));
                        LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.put(twm.imei, twm.intervalRange);
                        LoveSdk.getLoveSdk().trackerData.setWearerSets(twm.imei, wps);
                    }
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearerparaquery", SocketManager.context, status, msg);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

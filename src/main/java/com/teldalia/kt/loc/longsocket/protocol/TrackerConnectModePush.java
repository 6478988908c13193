/*
 * Handles a server push listing the connection mode of one or more devices. Each entry is stored
 * as a "connectMode" wearer setting in LoveSdk's tracker data, updating an existing setting or
 * adding a new one. respond then broadcasts a success status.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.RingModeData;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

/**
 * 连接模式推送
 */
public class TrackerConnectModePush extends Packet {

    public static final String CMD = "P_CM";
    public List<RingModeData> data;

    public TrackerConnectModePush() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int arg2Start, int curPos) {
        super.decodeArgs(args, arg2Start, curPos);
        try {
            // The payload is a bare JSON array, wrapped under "data" so Gson can fill this class's
            // data list.
            mResponse = args[arg2Start++];
            mResponse = "{\"data\":" + mResponse + "}";
            // Status is set before parsing, so a later parse failure still leaves "0" for the
            // broadcast.
            status = "0";
            TrackerConnectModePush ringModes = new Gson().fromJson(mResponse, TrackerConnectModePush.class);
            // A null result, a null list or an empty list skips the update entirely.
            if(ringModes != null && ringModes.data != null && ringModes.data.size() > 0){
                for (RingModeData ringMode : ringModes.data){
                    // Existing settings are updated in place, which keeps a single entry per imei
                    // and key. New ones are appended with -1 as the last argument.
                    if (LoveSdk.getLoveSdk().trackerData.isWearerSetExist(ringMode.imei, "connectMode")) {
                        LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(ringMode.imei, "connectMode",
                                String.valueOf(ringMode.connect_mode), -1);
                    } else {
                        LoveSdk.getLoveSdk().trackerData.mWearerSets.add(new WearerPara(ringMode.imei, "connectMode",
                                String.valueOf(ringMode.connect_mode), -1));
                    }
                }
            }


        } catch (Exception e) {
            // Any failure is logged under the command name and otherwise ignored.
            Log.e(CMD, "exception");
        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.connectmodepush", socketManager.context, status, "");
        return super.respond(socketManager);
    }

    public TrackerConnectModePush(String imei, String connectKey, String connectVal, List<FamilyNumber> phoneList) {
        super(CMD);

    }

    @Override
    protected Packet dup() {
        return this;
    }
}

/*
 * Decodes a pushed JSON object carrying an imei and an on flag, and records the flag in the shared
 * wearer settings under "whiteList". respond then broadcasts the status.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

import java.util.List;

import org.json.JSONObject;

public class TrackerWhiteListPush extends Packet {
    public static final String CMD = "P_E_WL";

    public TrackerWhiteListPush(String data, String at, String status, List<FamilyNumber> whiteList) {
        super(CMD);

    }

    public TrackerWhiteListPush() {
        super(CMD);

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

            mResponse = args[offset++];
            // Status is set to "0" before parsing, so the broadcast reports "0" even when the JSON
            // is malformed or lacks a key. Only a missing argument leaves it unset.
            status = "0";

            JSONObject jo = new JSONObject(mResponse);
            // Both keys must be present, otherwise nothing is written.
            if (jo.has("imei") && jo.has("on")) {
                String imei = jo.optString("imei");
                // optInt yields 0 when on is not a number, so "on":"x" stores "0".
                int on = jo.optInt("on");

                if (imei != null) {
                    // An existing whiteList entry for the imei is updated; otherwise a new
                    // WearerPara is appended with the flag as a string and -1.
                    if (LoveSdk.getLoveSdk().trackerData.isWearerSetExist(imei, "whiteList")) {
                        LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(imei, "whiteList", String.valueOf(on), -1);
                    } else {
                        LoveSdk.getLoveSdk().trackerData.mWearerSets.add(new WearerPara(imei, "whiteList", String.valueOf(on), -1));
                    }
                }
            }

        } catch (Exception e) {
            Log.e(CMD, "exception");
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.whitelistpush", SocketManager.context, status, "");
        return super.respond(manager);
    }
}

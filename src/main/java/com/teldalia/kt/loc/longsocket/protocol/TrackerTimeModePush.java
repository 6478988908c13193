/*
 * Decodes a pushed JSON array of objects with imei and hourTime24 fields, using this class itself
 * as the Gson target. Each entry is written into the shared wearer settings under "timeMode".
 * Status becomes "0" only when the whole decode finishes, and respond then broadcasts that status.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class TrackerTimeModePush extends Packet {
    public static final String CMD = "P_TM";

    public String imei;
    public int hourTime24;

    public TrackerTimeModePush(String data, String at, String status, List<FamilyNumber> whiteList) {
        super(CMD);

    }

    public TrackerTimeModePush() {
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

            Gson gson = new Gson();
            // Each array element is mapped onto the public imei and hourTime24 fields. A JSON null
            // element becomes null and is skipped below.
            List<TrackerTimeModePush> ret = gson.fromJson(mResponse, new TypeToken<List<TrackerTimeModePush>>() {
            }.getType());
            for (TrackerTimeModePush data : ret) {
                // Entries without an imei are skipped, so they don't fail the whole push.
                if (data == null || TextUtils.isEmpty(data.imei)) {
                    continue;
                }

                // An existing timeMode entry for the imei is updated in place. Otherwise a new
                // WearerPara is appended with -1 as its last argument. hourTime24 is stored as a
                // string, so 1 becomes "1".
                if (LoveSdk.getLoveSdk().trackerData.isWearerSetExist(data.imei, "timeMode")) {
                    LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(data.imei, "timeMode", String.valueOf(data.hourTime24) , -1);
                } else {
                    LoveSdk.getLoveSdk().trackerData.mWearerSets.add(new WearerPara(data.imei, "timeMode", String.valueOf(data.hourTime24) , -1));
                }

            }

            // If any step throws (a missing argument, bad JSON, or a null list from empty input),
            // this line is never reached and status keeps its earlier value.
            status = "0";
        } catch (Exception e) {
            Log.e(CMD, "exception");
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.timemodepush", SocketManager.context, status, "");
        return super.respond(manager);
    }
}

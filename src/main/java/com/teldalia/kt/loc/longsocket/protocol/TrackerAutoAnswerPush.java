/*
 * Handles the P_AA push, whose argument is a JSON array of auto-answer settings. decodeArgs wraps
 * that array as a data field and parses it with Gson into a separate TrackerAutoAnswerPush. It
 * then writes each entry's auto_type and auto_time into LoveSdk's trackerData wearer settings
 * under the autoAnswer key. respond broadcasts the autoanswerpush action with the status.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.AutoAnswerData;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

/**
 * <p>
 * 自动接听推送
 */

public class TrackerAutoAnswerPush extends Packet {
    public static final String CMD = "P_AA";
    public List<AutoAnswerData> data;

    public TrackerAutoAnswerPush() {
        super(CMD);
    }

    public TrackerAutoAnswerPush(String method, String imeiCode, String opFlag, List<FamilyNumber> numberList) {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int s, int e) {
        super.decodeArgs(args, s, e);
        try {
            status = args[s];
            mResponse = status;
            // Once the argument has been read, status is reported as "0" whatever the content; the
            // raw argument stays in mResponse.
            status = "0";
            // Wrapping lets Gson fill this class's data list directly; for example [{...}] becomes
            // {"data":[{...}]}.
            mResponse = "{\"data\":" + mResponse + "}";
            Gson g = new Gson();
            TrackerAutoAnswerPush stationResponseData = g.fromJson(mResponse, TrackerAutoAnswerPush.class);

            if (stationResponseData != null && stationResponseData.data != null && stationResponseData.data.size() > 0) {

                for (AutoAnswerData autoAnswerData : stationResponseData.data) {
                    // An imei that already has an autoAnswer setting is updated in place;
                    // otherwise a new WearerPara is appended to mWearerSets.
                    if (LoveSdk.getLoveSdk().trackerData.isWearerSetExist(autoAnswerData.imei, "autoAnswer")) {
                        LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(autoAnswerData.imei, "autoAnswer",
                                String.valueOf(autoAnswerData.auto_type), autoAnswerData.auto_time);
                    } else {
                        LoveSdk.getLoveSdk().trackerData.mWearerSets.add(new WearerPara(autoAnswerData.imei, "autoAnswer", String.valueOf(autoAnswerData.auto_type), autoAnswerData.auto_time));
                    }
                }
            }
        } catch (Exception e1) {
            // Any failure, including malformed JSON, is only logged; entries applied before it
            // stay applied.
            Log.e(CMD, "exception");
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.autoanswerpush", SocketManager.context, status, "");
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

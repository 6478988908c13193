/*
 * Handles the reply to a work-mode set request. decodeArgs only splits the fields: code, time id,
 * then either a JSON object plus an optional message on code "0", or a message otherwise. respond
 * does the storing: on success it builds only the settings present in the returned object and
 * stores them under the IMEI. It then broadcasts the code and message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.TrackerWorkMode;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TrackerWorkModeSetRes extends Packet {

    public static final String CMD = "R_S_WORK_MODE";

    private String code;
    private String msg;
    private String message;

    private String timeId;

    public TrackerWorkModeSetRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] array, int index, int end) {
        super.decodeArgs(array, index, end);
        int p = index;
        code = array[p++];
        timeId = array[p++];
        // On success the trailing message is optional, and msg is "" when the array ends after the
        // JSON.
        if ("0".equals(code)) {
            message = array[p++];
            // Checks the length of the whole array, not the end bound passed in.
            if (array.length > p) {
                msg = array[p++];
            } else {
                msg = "";
            }
        }else {
            msg = array[p++];
        }
    }

    @Override
    public Packet respond(SocketManager sm) {
        if ("0".equals(code)) {
            JSONObject jsonObject;
            try {
                // If the JSON is malformed, respond returns without storing or broadcasting.
                jsonObject = new JSONObject(message);
            } catch (Exception e) {
                e.printStackTrace();
                return super.respond(sm);
            }
            TrackerWorkMode mode = TrackerWorkMode.getInstance(jsonObject);
            List<WearerPara> wearerParas = new ArrayList<>();
            // Each setting is added only when its source field is non-empty, so a partial reply
            // changes only the values it carries.
            if (!TextUtils.isEmpty(mode.getMode())) {
                wearerParas.add(new WearerPara(mode.getImei(),
                        "locMode", mode.getMode(), -1));
            }
            if (!TextUtils.isEmpty(mode.getInterval())) {
                wearerParas.add(new WearerPara(mode.getImei(),
                        "locInterval", String.valueOf(Integer.parseInt(mode.getInterval())/60), -1));
            }
            // Whether a sleep period is added depends only on the start time; the end time is
            // appended as it is.
            if (!TextUtils.isEmpty(mode.getStartTime())) {
                wearerParas.add(new WearerPara(mode.getImei(),
                        "sleepPeriod", mode.getStartTime()+mode.getEndTime(), (mode.getSleepEnable() == true ? 1 : 0)));
            }
            // Called even when no setting was added to the list.
            LoveSdk.getLoveSdk().trackerData.setWearerSets(mode.getImei(),wearerParas);
        }
        // Sent for both success and failure codes, but not on the malformed-JSON return above.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearerworkmodeset", SocketManager.context, code, msg);
        return super.respond(sm);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

/*
 * Handles the reply to a work-mode query. Fields are read in order: a result code, a time id, then
 * a third field. On code "0" that field is a JSON array of per-tracker settings; otherwise it is
 * an error message. On success each array entry is turned into interval, mode and sleep-period
 * settings stored under its IMEI. respond then broadcasts the code and message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.TrackerWorkMode;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackerWorkModeQueryRes extends Packet{

    public static final String CMD = "R_Q_WORK_MODE";

    private String code;
    private String msg;
    private String message;
    private String timeId;

    public TrackerWorkModeQueryRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] array, int index, int end) {
        super.decodeArgs(array, index, end);
        try {
            // The local cursor p walks the arguments in order: code, timeId, then the payload or
            // the message.
            int p = index;
            code = array[p++];
            timeId = array[p++];
            if ("0".equals(code)) {
                message = array[p++];
                // On success msg is empty, so the broadcast carries no error text.
                msg = "";

                JSONArray jsonArray = new JSONArray(message);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A try around each entry skips just that entry when it fails, for example on
                    // a non-numeric interval, and still stores the rest.
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        TrackerWorkMode trackerWorkMode = TrackerWorkMode.getInstance(jsonObject);
                        List<WearerPara> wearerParas = new ArrayList<>();
                        // Integer division by 60 with a floor of 3: "600" gives 10, while "60"
                        // gives 1, which is raised to 3.
                        wearerParas.add(new WearerPara(trackerWorkMode.getImei(),
                                "locInterval", String.valueOf(Integer.parseInt(trackerWorkMode.getInterval())/60 >=3?Integer.parseInt(trackerWorkMode.getInterval())/60 : 3), -1));
                        wearerParas.add(new WearerPara(trackerWorkMode.getImei(),
                                "locMode", trackerWorkMode.getMode()!=null ? trackerWorkMode.getMode() : "1", -1));

                        wearerParas.add(new WearerPara(trackerWorkMode.getImei(),
                                "sleepPeriod", trackerWorkMode.getStartTime() + trackerWorkMode.getEndTime(), (trackerWorkMode.getSleepEnable() == true ? 1 : 0)));
                        LoveSdk.getLoveSdk().trackerData.setWearerSets(trackerWorkMode.getImei(), wearerParas);
                    } catch (Exception e) {
                    }
                }
            }else {
                // If the array is too short, the outer catch swallows the exception and msg stays
                // null.
                msg = array[p++];
            }
        } catch (Exception e) {
        }
    }

    @Override
    public Packet respond(SocketManager sm) {
        // If decoding failed before the code was read, code and msg are both null here.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearerparaquery", SocketManager.context, code, msg);
        return super.respond(sm);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

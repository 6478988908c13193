/*
 * Decodes a server-pushed JSON array of work-mode settings, one entry per tracker. Each entry
 * becomes three WearerPara settings: location interval, location mode and sleep period. They are
 * stored in the SDK's tracker data under that tracker's IMEI. decodeArgs does all the parsing and
 * storing, and respond then broadcasts the status. status becomes "0" only when every entry is
 * handled without an exception.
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

public class TrackerWorkModePush extends Packet{

    public static final String CMD = "P_WORK_MODE";

    /**
     * Raw JSON array text, read from the argument field at index.
     */
    private String jsonString;

    public TrackerWorkModePush() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] array, int index, int end) {
        super.decodeArgs(array, index, end);
        jsonString = array[index++];
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                TrackerWorkMode trackerWorkMode = TrackerWorkMode.getInstance(jsonObject);
                List<WearerPara> wearerParas = new ArrayList<>();
                // The interval is divided by 60 with integer division and raised to at least 3, so
                // "300" gives 5 and "120" gives 2, which becomes 3. A non-numeric interval throws
                // here and ends the whole loop, so later entries are not stored.
                wearerParas.add(new WearerPara(trackerWorkMode.getImei(),
                        "locInterval", String.valueOf(Integer.parseInt(trackerWorkMode.getInterval())/60 >=3?Integer.parseInt(trackerWorkMode.getInterval())/60 : 3), -1));
                // A null mode is stored as "1".
                wearerParas.add(new WearerPara(trackerWorkMode.getImei(),
                        "locMode", trackerWorkMode.getMode()!=null ? trackerWorkMode.getMode() : "1", -1));

                // Start and end times are joined into one string. The last argument is 1 when
                // sleep is enabled and 0 otherwise, while the other two settings pass -1.
                wearerParas.add(new WearerPara(trackerWorkMode.getImei(),
                        "sleepPeriod", trackerWorkMode.getStartTime() + trackerWorkMode.getEndTime(), (trackerWorkMode.getSleepEnable() == true ? 1 : 0)));
                LoveSdk.getLoveSdk().trackerData.setWearerSets(trackerWorkMode.getImei(), wearerParas);
            }
            // Reached only after every entry is stored. An exception partway leaves earlier
            // entries stored but status unchanged.
            status = "0";
        } catch (Exception e) {
        }
    }

    @Override
    public Packet respond(SocketManager sm) {
        // Broadcasts the status from decodeArgs with an empty message.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearerparapush", SocketManager.context, status, "");
        return super.respond(sm);
    }

    @Override
    protected Packet dup() {
        // Returns this same instance rather than a new packet.
        return this;
    }
}

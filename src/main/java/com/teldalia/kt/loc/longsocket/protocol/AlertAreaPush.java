/*
 * Handles a server-pushed alert-area update. It parses the pushed area JSON, attaches it to the
 * wearer with the matching imei, stores the areas in LoveSdk's tracker data and records the area's
 * on/off flag under key_area_on. respond then broadcasts under the same action as the alert-area
 * query reply.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.AlertArea;
import com.teldalia.kt.loc.data.Areas;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertAreaPush extends Packet {

    private String msg;
    public static final String CMD = "P_ALERT";

    private List<AlertArea> data;

    public AlertAreaPush() {
        super(9025, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int offset, int count) {
        // No status is read from the packet; status becomes "0" only once the areas are stored for
        // a known wearer.
        super.decodeArgs(args, offset, count);
        try {
            Gson gson = new Gson();
            String result = args[offset + 1];
            // This is the same wrapping as in the query reply: the pushed object becomes a
            // one-element data list.
            String dataTemp = "[" + result.trim() + "]";
            dataTemp = "{\"data\":" + dataTemp + "}";
            AlertAreaPush alertAreaPush = gson.fromJson(dataTemp.trim(), AlertAreaPush.class);
            data = alertAreaPush.data;

            if (alertAreaPush != null && data != null && data.size() > 0) {
                Wearer wearer = LoveSdk.getLoveSdk().getWearerByImei(data.get(0).imei);
                if (wearer != null) {
                    // A wearer with no areas gets one seeded from the pushed area id, so the query
                    // reply's search by area id can later find this wearer.
                    if (wearer.areas == null || wearer.areas.size() < 1) {
                        List<Areas> areas = new ArrayList<Areas>();
                        Areas areas1 = new Areas(data.get(0).id);
                        areas.add(areas1);
                        wearer.areas = areas;
                    }
                    LoveSdk.getLoveSdk().trackerData.setAlertAreas(wearer.imei, wearer.id, data);
                    status = "0";

                    List<Map<String, String>> positionInfo = new ArrayList<>();
                    Map<String, String> stringMap = new HashMap<String, String>();
                    // The stored list is loaded and then cleared, so only the new imei-plus-flag
                    // entry is saved, for example "86121" when enabled.
                    positionInfo = Utils.getPositionInfo(SocketManager.context, wearer.id, "key_area_on");
                    stringMap.clear();
                    stringMap.put(wearer.imei, wearer.imei + (data.get(0).enabled ? 1 : 0));
                    if (stringMap.size() > 0) {
                        positionInfo.clear();
                        positionInfo.add(stringMap);
                    }
                    Utils.savePositionInfo(SocketManager.context,wearer.id,positionInfo,"key_area_on");
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        // msg is never set in this class, so listeners get only the status.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.alertareaget",SocketManager.context,status,msg);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

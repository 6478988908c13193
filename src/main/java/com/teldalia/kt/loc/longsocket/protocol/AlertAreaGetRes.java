/*
 * Decodes the reply to the alert-area query. On status "0" it parses the area JSON, finds the
 * wearer that owns the area, and records the area's on/off flag for that wearer under key_area_on.
 * It also stores the areas in LoveSdk's tracker data and caches the raw packet; on any other
 * status it keeps the error text. respond broadcasts status and msg in every case.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.AlertArea;
import com.teldalia.kt.loc.data.Areas;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.response.AlertAreaResponseData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertAreaGetRes extends Packet {
    public static final String CMD = "R_G_ALERT_AREA";
    private AlertAreaResponseData para;
    private String msg;
    private List<AlertArea> data;

    public AlertAreaGetRes() {
        super(9025, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int offset, int packetlength) {
        super.decodeArgs(args, offset, packetlength);
        // Reads the status and moves offset past it; the success payload is at offset + 1, while
        // an error text sits at offset, right after the status.
        int index = offset++;
        status = args[index];
        try {
            if (status.equals("0")) {
                msg = "";
                Gson gson = new Gson();
                String result = args[offset + 1];
                // Wrapping the payload as {"data":[...]} lets Gson fill this class's data list, so
                // a single area object becomes a one-element list.
                String dataTemp = "[" + result.trim() + "]";
                dataTemp = "{\"data\":" + dataTemp + "}";
                AlertAreaGetRes geofenceAreas = gson.fromJson(dataTemp.trim(), AlertAreaGetRes.class);
                data = geofenceAreas.data;

                // Only the first area is used from here on; an empty list throws, and the outer
                // catch swallows it, skipping the rest.
                String wearId = data.get(0).id;
                Wearer wearer = null;
                List<Wearer> wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
                // Scans every wearer's areas without breaking, so if several wearers hold the area
                // id, the last one found wins.
                for (int i = 0; i < wearers.size(); i++) {
                    Wearer wr = wearers.get(i);
                    List<Areas> areas = wr.areas;
                    for (int n = 0; areas != null && n < areas.size(); n++) {
                        if (wearId.equals(areas.get(n).id)) {
                            wearer = wr;
                        }
                    }
                }
                if (wearer != null) {
                    List<Map<String, String>> positionInfo = new ArrayList<>();
                    Map<String, String> stringMap = new HashMap<String, String>();
                    stringMap.clear();
                    int i1 = 0;
                    // The flag is appended to the imei: imei "8612" with the area enabled stores
                    // "86121", and disabled stores "86120".
                    if (data.get(0).enabled) {
                        i1 = 1;
                    }
                    stringMap.put(wearer.imei, wearer.imei + i1);
                    if (stringMap.size() > 0) {
                        // The saved list always holds just this one map.
                        positionInfo.clear();
                        positionInfo.add(stringMap);
                    }
                    Utils.savePositionInfo(SocketManager.context,wearer.id,positionInfo,"key_area_on");
                }

                if (geofenceAreas != null) {
                    if (data != null && data.size() > 0) {
                        // The areas are stored under LoveSdk's current wearer, which need not be
                        // the wearer matched above.
                        LoveSdk.getLoveSdk().trackerData.setAlertAreas(LoveSdk.getLoveSdk().currentWearer.imei, LoveSdk.getLoveSdk().currentWearer.id, data);
                    }
                }
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < args.length; i++) {
                    if (i == args.length -1) {
                        sb.append(args[i]);
                    } else {
                        sb.append(args[i]);
                        sb.append("&");
                    }
                }
                // Cached under "G_ALERT_AREA", keyed by the area id, as addAlertAreaGetPkg reads it back.
                LoveAroundDataBase.getInstance(SocketManager.context).saveCommandCache("G_ALERT_AREA", wearId, sb.toString(), null);
            } else {
                msg = args[offset];
            }
        } catch (Exception e) {
            // Any exception is swallowed, so the remaining steps are skipped and status keeps the
            // value already read.
            e.getCause();
        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.alertareaget",SocketManager.context,status,msg);
        return super.respond(socketManager);
    }
    @Override
    protected Packet dup() {
        return this;
    }
}

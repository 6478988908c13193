/*
 * Decodes the reply carrying the latest data of all devices. On success it parses a JSON array and
 * builds location entries for each device with nonzero coordinates. It passes them to
 * LoveSdk.setLocs. respond broadcasts the status and any error message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.LocTypeData;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/***************
 * 获取所有表数据应答
 */
public class TrackerGetAllRes extends Packet {

    public static final String CMD = "R_Q_TLL";
    public List<TrackerLeastData> data;

    private String msg;

    public TrackerGetAllRes() {
        super(9041, CMD);
    }

    /******
     * 解析并保存数据
     */
    public void decodeArgs(String[] args, int arg2Start, int curPos) {
        super.decodeArgs(args, arg2Start, curPos);
        status = args[arg2Start++];
        if (status.equals("0")) {
            // Reads the third field, skipping the one right after the status. It is trimmed and
            // wrapped under "data" so Gson fills this class's list.
            String jsonData = "{\"data\":" + args[arg2Start + 1].trim() + "}";
            data = new Gson().fromJson(jsonData, TrackerGetAllRes.class).data;
            if (data != null && data.size() > 0) {
                List<TrackerLeastData> locData = new ArrayList<>();
                for (TrackerLeastData trackerLeastData : data) {
                    // An entry with a zero longitude or latitude is dropped.
                    if (trackerLeastData.lon == 0 || trackerLeastData.lat == 0) {
                        continue;
                    }

                    LocTypeData tld;
                    String t = trackerLeastData.t;

                    // A missing location type defaults to "1". A non-numeric value makes parseInt
                    // throw, and nothing in this method catches it.
                    if (t == null)
                        t = "1";
                    tld = new LocTypeData(Integer.parseInt(t), trackerLeastData.lon, trackerLeastData.lat);
                    locData.add(new TrackerLeastData(tld, trackerLeastData.imei, trackerLeastData.time));
                }
                // setLocs is reached only when the parsed list is non-empty. It can still receive
                // an empty list if every entry was dropped.
                LoveSdk.getLoveSdk().setLocs(locData);
            }
        } else {
            // On a non-"0" status, the field after the status is kept as the error message for the
            // broadcast.
            msg = args[arg2Start++];
        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.alltrackerldget",
                socketManager.context, status, msg);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }

}

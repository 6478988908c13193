/*
 * Decodes the reply to the location-alert query and spreads it into the SDK's shared state.
 * decodeArgs reads the status, an id field and a JSON array. For each returned device it stores
 * the location infos, time windows and alert logs in maps keyed by imei, sets the share flag and
 * refreshes the saved log types. The raw args are then rejoined and cached in the local database
 * under "Q_LOCATION_DATA". respond removes the "10001" delayed entry and broadcasts the status.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.NewLocalertTimeData;
import com.teldalia.kt.loc.data.response.NewLocAlertResponseData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

public class NewLocAlertQueryRes extends Packet {
    public static final String CMD = "R_Q_LOCATION_DATA";
    private String msg;
    public List<NewLocAlertResponseData> data;
    public List<NewLocalertData> locationInfos;
    public List<NewLocalertTimeData> locationTimes;
    private String jsonID;
    private String jsonData;
    public String imei;

    public NewLocAlertQueryRes() {
        super(9071, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int offset, int length) {
        super.decodeArgs(args, offset, length);
        int index = offset;
        status = args[index++];
        jsonID = args[index++];
        jsonData = args[index++];
        // The same wrapping as the history reply lets Gson fill the data field from a bare array.
        jsonData = "{\"data\":" + jsonData + "}";
        Gson gson = new Gson();
        try {
            data = gson.fromJson(jsonData, NewLocAlertQueryRes.class).data;
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    LoveSdk.getLoveSdk().newLocalerts.put(data.get(i).imei, data.get(i).locationInfos);
                    LoveSdk.getLoveSdk().newLocalertTimes.put(data.get(i).imei, data.get(i).locationTimes);
                    LoveSdk.getLoveSdk().alertLogs.put(data.get(i).imei, data.get(i).alertLogs);
                    // shareFlag holds a single value, so with several devices the last entry's
                    // pushNewHomeSchool is the one kept. With two entries, the second's value
                    // remains.
                    LoveSdk.getLoveSdk().shareFlag = data.get(i).pushNewHomeSchool;
                    LoveSdk.getLoveSdk().saveLogTypeFromLogs(data.get(i).imei);
                }
            }
            // Every arg is rejoined with "&", including any before offset; for example,
            // {"a","b","c"} becomes "a&b&c", with no trailing separator.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < args.length; i++) {
                if (i == args.length - 1) {
                    sb.append(args[i]);
                } else {
                    sb.append(args[i]);
                    sb.append("&");
                }
            }
            // The cache write sits inside the try, so it is skipped whenever parsing or storing
            // throws first.
            LoveAroundDataBase.getInstance(SocketManager.context).saveCommandCache("Q_LOCATION_DATA", "", sb.toString(), null);
        } catch (Exception e) {
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        manager.removeDelayQ("10001");
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.newlocalertquery", SocketManager.context, status, msg);
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

/*
 * Decodes the reply to an alert-history query and stores the result in the SDK. decodeArgs reads
 * the status, skips one field and parses the third field's JSON array into the data list, which it
 * keeps in the SDK's alertLogs map. respond removes the "10001" delayed entry from the socket
 * manager, then broadcasts the status and defers to Packet.respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.LocAlertLogData;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.NewLocalertTimeData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

public class NewLocAlertLogQueryRes extends Packet {

    public static final String CMD = "R_Q_ALERT_PUSH_HIS";
    private String msg;
    public List<LocAlertLogData> data;
    public List<NewLocalertData> locationInfos;
    public List<NewLocalertTimeData> locationTimes;
    private String jsonData;
    public String imei;

    public NewLocAlertLogQueryRes() {
        super(9082, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int offset, int length) {
        super.decodeArgs(args, offset, length);
        int index = offset;
        status = args[index++];
        // the second field is not used
        index++;
        jsonData = args[index++];
        // Gson maps the bare array onto the data field only once it is wrapped; for example,
        // [{...}] becomes {"data":[{...}]}.
        jsonData = "{\"data\":" + jsonData + "}";
        Gson gson = new Gson();
        try {
            // A fresh instance of this class is parsed and only its data list is kept. An empty
            // array gives an empty list, so nothing is stored.
            data = gson.fromJson(jsonData, NewLocAlertLogQueryRes.class).data;
            if (data != null && data.size() > 0){
                for (int i = 0; i < data.size(); i++){
                    for (LocAlertLogData d : data){
                        // Later readers of tldTime see each entry's occurrenceTime.
                        d.tldTime = d.occurrenceTime;
                    }
                }


                // The whole list is filed under the first entry's imei.
                LoveSdk.getLoveSdk().alertLogs.put(data.get(0).imei,data);
                LoveSdk.getLoveSdk().saveLogTypeFromLogs(data.get(0).imei);
            }
        }catch (Exception e){
            // Parse or storage failures are logged and not rethrown, so decodeArgs returns
            // normally.
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        manager.removeDelayQ("10001");
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.newlocalertlogquery", SocketManager.context, status, msg);
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        // Returns this same instance rather than a copy.
        return this;
    }
}

/*
 * Receives a pushed list of quiet-time ranges. decodeArgs reads the JSON at fromIndex and stores
 * each row's mrs in LoveSdk's shared quietTimes, keyed by imei. respond then broadcasts the status
 * and raw JSON. The shared store is updated during decoding, before any broadcast goes out.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.response.QuietTimeQueryResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class QuietTimePush extends Packet {
    public static final String CMD = "P_MUTE_RANGE";

    public QuietTimePush(){
        super(9009,CMD);
    }
    public QuietTimeQueryResponseData para;
    private String msg;
    public void decodeArgs(String args[], int fromIndex, int toIndex)
    {
        super.decodeArgs(args, fromIndex, toIndex);
        int index = fromIndex;
        try {
            msg = args[index];
            // Status is set to "0" as soon as the argument is read, even if the JSON after it
            // fails to parse. Only a missing argument leaves status unset.
            status = "0";
            Gson gson = new Gson();
            // The anonymous TypeToken subclass carries the generic List type, so Gson builds
            // QuietTimeQueryResponseData rows.
            List<QuietTimeQueryResponseData> data = gson.fromJson(msg, new TypeToken<List<QuietTimeQueryResponseData>>() {
            }.getType());
            if (data != null) {
                for (QuietTimeQueryResponseData row : data) {
                    // A row without an imei has no key and is skipped. Exceptions are swallowed,
                    // so rows stored before a failure stay stored.
                    if (row.imei != null)
                        LoveSdk.getLoveSdk().quietTimes.put(row.imei, row.mrs);
                }
            }
        }catch (Exception e){
        }
    }
    public Packet respond(SocketManager manager)
    {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.quiettimepush",SocketManager.context,status,msg);
        return super.respond(manager);
    }
    protected Packet dup(){ return this; }
}

/*
 * Decodes the server's reply to a Bluetooth friends query and pushes the result to the app.
 * decodeArgs reads the status, an id and a JSON array, parses the array into a list of friend
 * records and stores it in LoveSdk under the current wearer's imei. respond then broadcasts the
 * status and error text.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.response.TrackerBluFriendsDataResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

/**
 * 应答(查询蓝牙好友)
 */
public class TrackerBluFriendsQueryRes extends Packet {

    public static final String CMD = "R_Q_FRI";

    public TrackerBluFriendsQueryRes() {
        super(9063, CMD);
    }

    private String jsonData;
    private String jsonID;
    private String errorMsg;
    private List<TrackerBluFriendsDataResponseData> data;


    @Override
    public void decodeArgs(String[] args, int arg2Start, int curPos) {
        super.decodeArgs(args, arg2Start, curPos);
        status = args[arg2Start++];
        jsonID = args[arg2Start++];
        jsonData = args[arg2Start++];
        // The raw field is a bare array, so it is wrapped as an object whose "data" key matches
        // this class's data field, e.g. [{...}] becomes {"data":[{...}]}.
        jsonData = "{\"data\":" + jsonData + "}";
        Gson gson = new Gson();
        try {
            TrackerBluFriendsQueryRes queryRes = gson.fromJson(jsonData, TrackerBluFriendsQueryRes.class);
            data = queryRes.data;

            // Any exception from parsing or from this update is logged and swallowed, so respond
            // still runs and broadcasts the status.
            LoveSdk.getLoveSdk().updateBluFriends(LoveSdk.getLoveSdk().getCurrentWearer().imei, data);
        } catch (Exception e) {
            Log.e("SocketManager", e.toString());
        }

    }

    @Override
    public Packet respond(SocketManager socketManager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackerblufriendsquery",
                socketManager.context, status, errorMsg);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

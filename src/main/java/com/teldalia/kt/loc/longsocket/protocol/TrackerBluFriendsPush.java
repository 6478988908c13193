/*
 * Handles the P_FRI push of Bluetooth friends. decodeArgs wraps the JSON argument as a data field,
 * parses it with Gson, passes the friend list to LoveSdk.updateBluFriends and records reason and
 * message. respond broadcasts the trackerblufriendspush action only while
 * LoveAroundService.isActivityPager is true, and ends in Packet.respond either way.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.response.TrackerBluFriendsPushDataResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * 蓝牙好友推送
 */

public class TrackerBluFriendsPush extends Packet {

    public static final String CMD = "P_FRI";
    private String jsonData;
    private TrackerBluFriendsPushDataResponseData data;
    private String message;
    private int reason;
    private String imei = "";

    public TrackerBluFriendsPush() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int s, int e) {
        super.decodeArgs(args, s, e);
        jsonData = args[s];
        // Here the argument is a single JSON object, not an array, because data is one
        // TrackerBluFriendsPushDataResponseData.
        jsonData = "{\"data\":" + jsonData + "}";
        Gson g = new Gson();
        try {
            TrackerBluFriendsPush stationResponseData = g.fromJson(jsonData, TrackerBluFriendsPush.class);
            this.data = stationResponseData.data;
            if (this.data != null) {
                if (this.data.friends != null && this.data.friends.size() > 0) {
                    for (int i = 0; i < this.data.friends.size(); i++) {
                        // imei is set only when a friend matches the current wearer; otherwise it
                        // stays empty, and the empty value goes to updateBluFriends and the
                        // broadcast.
                        if (LoveSdk.getLoveSdk().currentWearer != null && this.data.friends.get(i).imei.equals(LoveSdk.getLoveSdk().currentWearer.imei)) {
                            imei = this.data.friends.get(i).imei;
                        }
                    }
                }

                // Called whenever data parsed, even if the friend list is null or empty.
                LoveSdk.getLoveSdk().updateBluFriends(imei, this.data.friends);
                reason = data.reason;
                // message is taken only when reason is 0; for other reasons it keeps its earlier
                // value, which is null unless it was set before.
                if (reason == 0) {
                    message = data.message;
                }
            }
        } catch (Exception ex) {
            // Parse or lookup failures are only logged; fields set before the failure keep their
            // values.
            Log.e("SocketManager", ex.toString());
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        if (!LoveAroundService.isActivityPager) return super.respond(manager);
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackerblufriendspush", SocketManager.context, String.valueOf(reason), message, imei);
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

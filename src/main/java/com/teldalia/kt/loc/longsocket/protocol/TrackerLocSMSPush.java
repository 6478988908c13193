/*
 * Decodes a push announcing that the SMS location switch changed, writes each device's new value
 * into the wearer settings, and then broadcasts the status to the app.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.response.TrackerLocSMSResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

/**
 * 短信定位开关状态变化push
 * P_SMS_LOC
 */
public class TrackerLocSMSPush extends Packet {
    public static final String CMD = "P_SMS_LOC";
    public List<TrackerLocSMSResponseData> data;

    public TrackerLocSMSPush() {
        super(9062, CMD);
    }

    public TrackerLocSMSPush(String imei, String act, int power, String time) {
        super(9062, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int start, int len) {
        super.decodeArgs(args, start, len);
        try {
            Gson gson = new Gson();
            // The array is wrapped under a data key so Gson fills this class's data list.
            TrackerLocSMSPush trackerLocSMSPush = gson.fromJson("{\"data\":" + args[start++] + "}", TrackerLocSMSPush.class);
            this.data = trackerLocSMSPush.data;
            if (trackerLocSMSPush != null && data != null && data.size() > 0) {
                for (TrackerLocSMSResponseData responseData : data) {
                    // Each IMEI's smslocSwh parameter becomes the text form of sms_location; for
                    // example, 1 becomes "1".
                    LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(responseData.imei, "smslocSwh",
                            String.valueOf(responseData.sms_location), -1);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        // The empty string takes the message slot, and the broadcast is sent even when decoding
        // failed.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.locsmspush", SocketManager.context,
                status, "");
        return super.respond(sm);
    }
}

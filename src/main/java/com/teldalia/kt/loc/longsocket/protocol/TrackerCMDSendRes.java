/*
 * Decodes the server's acknowledgement of a command. It recovers the device imei from the returned
 * tag, builds a message from the tag plus an optional detail field, and records a sync time when
 * the message mentions "behavior". respond broadcasts the result when it concerns the current
 * wearer or an esim operation.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

import org.apache.commons.lang3.StringUtils;

/**
 * CMD发送应答
 */
public class TrackerCMDSendRes extends Packet {

    public static final String CMD = "ACM";
    private String imei;
    private String msg;
    private String status;
    private String jsonID;

    public TrackerCMDSendRes() {
        super(9010, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int arg2Start, int curPos) {
        super.decodeArgs(args, arg2Start, curPos);
        status = args[arg2Start++];
        jsonID = args[arg2Start++];
        // substringAfter returns an empty string when the separator is absent, so imei is non-null
        // whenever jsonID is. An "esim_fsac_" or "esim_xzjd_" prefix takes precedence over the
        // separator.
        imei = StringUtils.substringAfter(jsonID, LongSocketCmd.CMD_SEPARATOR);
        if(jsonID.contains("esim_fsac_")){
            imei = StringUtils.substringAfter(jsonID, "esim_fsac_");
        }else if(jsonID.contains("esim_xzjd_")){
            imei = StringUtils.substringAfter(jsonID, "esim_xzjd_");
        }
        try {
            // Which field holds the detail depends on the status. For "0" the field after next is
            // used if present, e.g. tag T and detail D give "T-D", or just "T" when that field is
            // missing.
            if ("0".equals(status)) {
                msg = args.length > arg2Start + 1 ? jsonID + "-" + args[arg2Start + 1] : jsonID;
            } else if ("1".equals(status)) {
                // For "1", an array of exactly five fields takes the detail from index 4.
                // Otherwise it takes the field right after the tag.
                msg = args.length == 5 ? jsonID + "-" + args[4] : jsonID + "-" + args[arg2Start];
            } else if ("W001".equals(status)) {
                msg = jsonID;
            } else {
                msg = jsonID + "-" + args[arg2Start + 1];
            }

            // A "behavior" message stamps lastSyncTime with the current wall-clock milliseconds.
            if (!TextUtils.isEmpty(msg) && msg.contains("behavior")) {
                LoveSdk.getLoveSdk().lastSyncTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        // Broadcasts only when the imei matches the current wearer, or, for any other device, when
        // msg contains "esim". Otherwise nothing is sent.
        if (LoveSdk.getLoveSdk().getCurrentWearer() != null && imei.equals(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearerparaset",
                    socketManager.context, status, msg, imei);
        } else {
            if(!TextUtils.isEmpty(msg) && msg.contains("esim")){
                SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearerparaset",
                        socketManager.context, status, msg, imei);
            }

        }
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

/*
 * Decodes a pushed packet that carries three positional fields: an imei, a cause index and a
 * message. When the packet is answered, it posts a tracker-shutdown notification if a message
 * arrived. decodeArgs must run before respond, because respond reads the msg field that decoding
 * fills.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.data.LocAlertLogData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NoticeMessage;

import java.util.List;

public class TrackerShutdownPush extends Packet {
    public static final String CMD = "P_TSTP";


    private String imei;
    private String causeIndex;
    private String msg;

    public List<LocAlertLogData> data;


    public TrackerShutdownPush() {
        super(9077, CMD);

    }

    public TrackerShutdownPush(String imei, String cause, int type, String message) {
        super(9077, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public void decodeArgs(String[] args, int start, int num) {
        super.decodeArgs(args, start, num);

        int offset = start;
        try {

            // Fields are read in order from start. If args runs short, the catch logs and the
            // fields read so far stay set, while the later ones keep their earlier values (null on
            // a new instance).
            imei = args[offset++];
            causeIndex = args[offset++];
            msg = args[offset++];

        } catch (Exception e) {
            Log.i(CMD, CMD);
        }
    }

    @Override
    public Packet respond(SocketManager manager) {


        // A null or empty message means no notification, but the base respond still runs.
        if (!TextUtils.isEmpty(msg)) {
            NoticeMessage.notifyTrackerShutdown(SocketManager.context, imei, msg);
        }

        return super.respond(manager);
    }
}

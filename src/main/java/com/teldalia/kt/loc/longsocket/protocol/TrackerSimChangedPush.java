/*
 * Handles a pushed packet whose first argument is kept as the raw response. Decoding it also
 * queues a wearer query through SocketManager, and respond adds nothing beyond the base packet.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;

import java.util.List;

public class TrackerSimChangedPush extends Packet {
    public static final String CMD = "TRACKER_CHANGED_SIM";


    public TrackerSimChangedPush(String data, String at, String status, List<FamilyNumber> whiteList) {
        super(CMD);

    }

    public TrackerSimChangedPush() {
        super(CMD);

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

            // If args has no element at start, the exception is thrown here, so addWearerQueryPkg
            // is not called and only an error is logged.
            mResponse = args[offset++];
            SocketManager.addWearerQueryPkg();

        } catch (Exception e) {
            Log.e(CMD, "exception");
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        return super.respond(manager);
    }
}

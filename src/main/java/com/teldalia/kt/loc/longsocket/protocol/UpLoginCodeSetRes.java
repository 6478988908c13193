/*
 * Handles the validation-code reply. It takes the status from position 1 and the message from
 * position 3 of the raw array, then broadcasts both.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class UpLoginCodeSetRes extends Packet {

    public static final String CMD = "R_S_VALIDATION_CODE";

    private String msg;

    public UpLoginCodeSetRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] array, int index, int end) {
        super.decodeArgs(array, index, end);
        // These are fixed positions in the whole array, not offsets from index. An array with
        // fewer than four elements throws out of decodeArgs.
        status = array[1];
        msg = array[3];
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.thirdbindcodeget", SocketManager.context, status, msg);
        return super.respond(sm);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

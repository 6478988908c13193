/*
 * Decodes the reply to deleting time windows. Status "0" sets an empty error message; otherwise
 * the text is taken two fields past the status. respond broadcasts the status and message under
 * the newlocalerttimedeleted action.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

public class NewLocAlertTimeDelRes extends Packet {
    public static final String CMD = "R_D_LOCATION_TIMES";
    private String errorMsg;

    public NewLocAlertTimeDelRes() {
        super(9075, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int offset, int length) {
        super.decodeArgs(args, offset, length);
        try {
            int index = offset;
            status = args[index++];
            if (status.equals("0")) {
                errorMsg = "";
            } else {
                // the error message follows one skipped field
                errorMsg = args[++index];
            }
        } catch (Exception e) {
            // On a short args array the exception is only logged and errorMsg stays null.
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.newlocalerttimedeleted", SocketManager.context, status, errorMsg);
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

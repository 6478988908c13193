/*
 * Decodes the reply to the alert-history write. Status "0" means success with an empty error
 * message. Any other status takes the error text from the field two past the status. respond
 * broadcasts the status and message under the newlocalertlogset action before deferring to
 * Packet.respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

public class NewLocAlertLogSetRes extends Packet {
    public static final String CMD = "R_C_PUSH_MESSAGE_HIS";
    private String errorMsg;

    public NewLocAlertLogSetRes() {
        super(9076, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int offset, int length) {
        super.decodeArgs(args, offset, length);
        try {
            int index = offset;
            status = args[index++];
            if (status.equals("0")){
                errorMsg = "";
            } else {
                // the error message follows one skipped field
                errorMsg = args[++index];
            }
        }catch (Exception e){
            // If args ends before the error field, the exception is only logged and errorMsg stays
            // null for the broadcast.
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.newlocalertlogset", SocketManager.context, status, errorMsg);
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

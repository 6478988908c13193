/*
 * Decodes the C_TELLER_MEMBER reply into a status and a message, then broadcasts both when respond
 * runs.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class StoryTellerMemberRes extends Packet{
    public static final String CMD = "R_C_TELLER_MEMBER";
    private String msg;

    public StoryTellerMemberRes(){
        super(9024, CMD);
    }

    public void decodeArgs(String[] args, int fromIndex, int toIndex) {
        super.decodeArgs(args, fromIndex, toIndex);

        int index = fromIndex;
        // Status is the argument at fromIndex. A status of "0" gives an empty message.
        status = args[index++];

        if (status.equals("0"))
            msg = "";
        else
            msg = args[++index];
    }

    protected Packet dup() {
        return this;
    }

    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.storystatus",SocketManager.context,status,msg);

        return super.respond(manager);
    }
}

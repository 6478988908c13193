/*
 * Handles the R_X2_SET_TEMPLATE reply: it decodes a status and an optional message, then
 * broadcasts both under the x2templateset action.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class X2TemplateSetRes extends Packet {
    public static final String CMD = "R_X2_SET_TEMPLATE";
    private String msg;

    public X2TemplateSetRes() {
        super(CMD);
    }

    @Override
    protected Packet dup() { return this; }

    /**
     * The status is at idx, the next field is skipped, and the field after that is msg. For
     * example, [0,x,ok] gives status 0 and msg ok, while [0,x] leaves msg empty.
     */
    @Override
    public void decodeArgs(String[] args, int idx, int len) {
        super.decodeArgs(args, idx, len);
        status = args[idx++];
        idx++;
        if(args.length > idx)
            msg = args[idx++];
        else
            msg = "";
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.x2templateset",SocketManager.context,status,msg);
        return super.respond(sm);
    }
}

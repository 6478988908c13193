/*
 * Decodes the reply to a mark or alert set request and broadcasts its status and message. The
 * echoed request id decides whether the locmarkset or the localertset action is used.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

public class LocMarkSetRes  extends Packet {


    public static final String CMD = "R_C_LOC_MARK";

    private String msg;
    private JSONResponseData para;
    private String jsonID;


    public LocMarkSetRes() {
        super(9029, CMD);
    }

    @Override
    public void decodeArgs(String[] segments, int offset, int limit) {
        super.decodeArgs(segments, offset, limit);
        try {
            // Reads the status and then the request id starting at offset, advancing offset so
            // that a non-zero status takes its message from the segment after them.
            status = segments[offset++];
            jsonID=segments[offset++];
            if(status.equals("0"))
            {
                msg="";
            }else
            {
                msg=segments[offset];
            }
        }catch (Exception ex) {
            Log.e("SocketManager",ex.toString());
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }
    @Override
    public Packet respond(SocketManager manager)
    {
        // For an id other than 9029 or 9055 no broadcast is sent, but the base response still
        // runs.
        if(Integer.parseInt(jsonID) == 9029) {
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.locmarkset",SocketManager.context,this.status,this.msg);
        }else if(Integer.parseInt(jsonID) == 9055){
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.localertset",SocketManager.context,this.status,this.msg);
        }
        return super.respond(manager);
    }
}

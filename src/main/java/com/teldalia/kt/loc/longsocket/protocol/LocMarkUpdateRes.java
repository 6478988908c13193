/*
 * Decodes the reply to a mark or alert update and broadcasts status and message under
 * locmarkupdate for id 9030 or under localertupdate for id 9057.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

public class LocMarkUpdateRes  extends Packet {


    public static final String CMD = "R_U_LOC_MARK";

    private String msg;
    private JSONResponseData para;
    private String jsonID;


    public LocMarkUpdateRes() {
        super(9030, CMD);
    }


    @Override
    public void decodeArgs(String[] segments, int offset, int limit) {
        super.decodeArgs(segments, offset, limit);
        try {
            status = segments[offset++];
            jsonID=segments[offset++];
            // Status "0" means success and clears msg; any other status takes the message from the
            // segment after the id. For example, segments from offset ["1","9030","err"] give msg
            // "err".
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
        // Other ids send nothing but still fall through to the base response.
        if(Integer.parseInt(jsonID) == 9030) {
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.locmarkupdate", SocketManager.context, this.status, this.msg);
        }else if(Integer.parseInt(jsonID) == 9057){
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.localertupdate", SocketManager.context, this.status, this.msg);
        }
        return super.respond(manager);
    }
}

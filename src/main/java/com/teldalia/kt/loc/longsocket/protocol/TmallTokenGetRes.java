/*
 * Decodes the token reply from positional args. When args[1] holds status "0", args[3] is parsed
 * by Gson into this class to pull out its token field, which becomes msg. respond then hands
 * status and msg to SendBroadcasts.sendBoastcasts.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class TmallTokenGetRes extends Packet {
    public static final String CMD = "R_G_GENIE_TOKEN";
    public String token;
    private String msg;
    public TmallTokenGetRes() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public void decodeArgs(String[] args, int start, int count) {
        super.decodeArgs(args, start, count);
        try {
            status=args[1];
            // A non-zero status gives an empty msg, and JSON without a token field makes msg null.
            // A parse or index exception leaves msg as it was.
            if (status.equals("0")){
                msg=args[3];
                Gson gson=new Gson();
                TmallTokenGetRes res=gson.fromJson(msg,TmallTokenGetRes.class);
                msg=res.token;
            }else{
                msg="";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Packet respond(SocketManager manager) {

        SendBroadcasts.sendBoastcasts("com.teldalia.kt.tmalltoken",SocketManager.context,status,msg);
        return super.respond(manager);
    }
}

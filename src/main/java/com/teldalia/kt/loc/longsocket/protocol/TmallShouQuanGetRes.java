/*
 * Decodes the reply to the binding query from positional args: args[1] is the status, and on "0"
 * args[3] is JSON. That JSON is parsed into this same class so its has_binding field can be read.
 * respond forwards status and the resulting msg to SendBroadcasts.sendBoastcasts.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class TmallShouQuanGetRes extends Packet {
    public static final String CMD = "R_G_THIRD_PART_BINDING";
    public boolean has_binding;
    private String msg;
    public TmallShouQuanGetRes() {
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
            if (status.equals("0")){
                msg=args[3];
                Gson gson=new Gson();
                TmallShouQuanGetRes res=gson.fromJson(msg,TmallShouQuanGetRes.class);
                // msg becomes "1" when has_binding is true and "0" when it is false, and it is ""
                // for any other status. An exception, such as from a short args array, leaves msg
                // unchanged.
                if (res.has_binding){
                    msg="1";
                }else{
                    msg="0";
                }
            }else{
                msg="";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.tmallshouquan",SocketManager.context,status,msg);
        return super.respond(manager);
    }
}

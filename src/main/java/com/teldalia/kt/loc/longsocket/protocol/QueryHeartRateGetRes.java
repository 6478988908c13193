/*
 * Handles the heart-rate reply. decodeArgs parses the JSON into a QueryHealthResBean and keeps the
 * raw text and the scale. respond broadcasts the code, raw text and scale before handing over to
 * the base Packet.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.QueryHealthResBean;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class QueryHeartRateGetRes extends Packet {
    public static final String CMD = "R_Q_T_HEART_RATE";
    private QueryHealthResBean bean;
    private String msg;
    private String scale;
    public QueryHeartRateGetRes(){
        super(CMD);
    }

    public void decodeArgs(String args[], int fromIndex, int toIndex)
    {
        super.decodeArgs(args, fromIndex, toIndex);
        try{
            Gson gson = new Gson();
            // Always parses args[0], whatever fromIndex is. Exceptions are swallowed without any
            // output.
            bean = gson.fromJson(args[0],QueryHealthResBean.class);
            // scale is read before msg here, so a reply without params throws at this line and msg
            // stays null as well.
            scale= bean.params.scale;
            msg = args[0];
        }catch (Exception e){
        }
    }

    public Packet respond(SocketManager manager)
    {
        // A null bean sends a null code instead of throwing.
        SendBroadcasts.sendHealthBoastcasts("com.teldalia.wohome.kt.getheartratebean",SocketManager.context,bean==null?null:bean.code,msg,scale);
        return super.respond(manager);
    }
    protected Packet dup(){ return this; }
}

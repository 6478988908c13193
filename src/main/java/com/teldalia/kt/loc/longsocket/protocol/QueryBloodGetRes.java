/*
 * Handles the blood-oxygen reply. decodeArgs parses the JSON text into a QueryHealthResBean and
 * keeps the raw text and the scale. respond then broadcasts the code, raw text and scale before
 * handing over to the base Packet.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.QueryHealthResBean;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class QueryBloodGetRes extends Packet {
    public static final String CMD = "R_Q_T_BLOOD_OXYGEN";
    private QueryHealthResBean bean;
    private String msg;
    private String scale;
    public QueryBloodGetRes(){
        super(CMD);
    }

    public void decodeArgs(String args[], int fromIndex, int toIndex)
    {
        super.decodeArgs(args, fromIndex, toIndex);
        try{
            Gson gson = new Gson();
            // Always reads args[0], whatever fromIndex is. On any exception the stack trace is
            // printed, and fields set before the failure keep their values.
            bean = gson.fromJson(args[0],QueryHealthResBean.class);
            msg = args[0];
            // msg is already stored at this point, so a reply without params still broadcasts its
            // raw text while scale stays null.
            scale= bean.params.scale;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public Packet respond(SocketManager manager)
    {
        // A null bean sends a null code instead of throwing.
        SendBroadcasts.sendHealthBoastcasts("com.teldalia.wohome.kt.getbloodoxybean",SocketManager.context,bean==null?null:bean.code,msg,scale);
        return super.respond(manager);
    }
    protected Packet dup(){ return this; }
}

/*
 * Decodes the M_G_T_NETWORK_MODE reply JSON into a TbdGetResBean and keeps the raw text. respond
 * then broadcasts the reply code and the raw text before handing over to the base Packet.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.TbdGetResBean;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class TbdGetRes extends Packet {
    public static final String CMD = "R_M_G_T_NETWORK_MODE";
    private TbdGetResBean bean;
    private String msg;
    public TbdGetRes(){
        super(CMD);
    }

    public void decodeArgs(String args[], int fromIndex, int toIndex)
    {
        super.decodeArgs(args, fromIndex, toIndex);
        try{
            Gson gson = new Gson();
            // Parses args[0] whatever fromIndex is. On failure the stack trace is printed and bean
            // keeps its earlier value.
            bean = gson.fromJson(args[0],TbdGetResBean.class);
            msg = args[0];
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public Packet respond(SocketManager manager)
    {
        // If no bean was produced, null is sent as the code. msg holds the raw text only when
        // parsing did not throw.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.tuibidaget",SocketManager.context,bean==null?null:bean.code,msg);
        return super.respond(manager);
    }
    protected Packet dup(){ return this; }
}

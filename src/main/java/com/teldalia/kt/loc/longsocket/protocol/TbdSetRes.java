/*
 * Handles the reply to the network-mode command. decodeArgs parses args[0] as a TbdSetResBean JSON
 * string and keeps its message. respond then hands the action string, SocketManager.context, the
 * bean's code and that message to SendBroadcasts.sendBoastcasts before deferring to
 * Packet.respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.TbdSetResBean;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class TbdSetRes extends Packet {
    public static final String CMD = "R_M_S_T_NETWORK_MODE";
    private TbdSetResBean bean;
    private String msg;
    public TbdSetRes() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public void decodeArgs(String[] args, int start, int count) {
        super.decodeArgs(args, start, count);
        // If parsing throws, including when fromJson returns null and bean.message fails, msg
        // keeps its previous value and respond sends a null code when bean is null.
        try {
            String responString=args[0];
            Gson gson=new Gson();
            bean = gson.fromJson(responString, TbdSetResBean.class);
            msg=bean.message;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.tuibidaset",SocketManager.context,bean==null?null:bean.code,msg);
        return super.respond(manager);
    }
}

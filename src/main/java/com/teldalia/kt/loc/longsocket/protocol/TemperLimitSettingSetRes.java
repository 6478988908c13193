/*
 * Decodes the reply to the health-setting write. decodeArgs parses args[0] into a
 * TemperLimitSetResBean. respond passes the action string, SocketManager.context, the bean's code
 * (null when no bean was parsed) and msg to SendBroadcasts.sendBoastcasts before deferring to
 * Packet.respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.temper.TemperLimitSetResBean;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class TemperLimitSettingSetRes extends Packet {
    public static final String CMD = "R_M_S_T_HEALTH_SETTING";
    private String msg;
    private TemperLimitSetResBean bean;
    public TemperLimitSettingSetRes() {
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
            Gson gson=new Gson();
            // A parse exception is swallowed and leaves bean null.
            bean=gson.fromJson(args[0],TemperLimitSetResBean.class);
        } catch (Exception e) {
            bean=null;
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        // Nothing in this class assigns msg, so the code value is the part of this call that
        // reflects the reply.
        SendBroadcasts.sendBoastcasts("com.teldalia.wohome.kt.setlimittemper",SocketManager.context,bean==null?null:bean.code,msg);
        return super.respond(manager);
    }
}

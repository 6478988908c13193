/*
 * Decodes the reply to the health-setting query and forwards its result. decodeArgs parses args[0]
 * into a TemperLimitGetResBean. respond passes the action string, SocketManager.context, the
 * bean's code and msg to SendBroadcasts.sendBoastcasts, then defers to Packet.respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.temper.TemperLimitGetResBean;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class TemperLimitSettingGetRes extends Packet {
    public static final String CMD = "R_M_G_T_HEALTH_SETTING";
    private String msg;
    private TemperLimitGetResBean bean;
    public TemperLimitSettingGetRes() {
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
            bean=gson.fromJson(args[0],TemperLimitGetResBean.class);
            // On code "0", msg is the whole bean re-serialized, not only its params. A null bean
            // or any other code gives the fixed failure text, and if parsing throws, msg is left
            // as it was.
            if (bean!=null&&"0".equals(bean.code)){
                msg=gson.toJson(bean);
            }else{
                msg="获取失败";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.wohome.kt.getlimittemper",SocketManager.context,bean!=null?bean.code:null,msg);
        return super.respond(manager);
    }
}

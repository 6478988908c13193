package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.temper.JsonResBean;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * Reply to TemperHistroyGetReq.
 */
public class TemperHistroyGetRes extends Packet {
    public static final String CMD = "R_Q_T_BODY_TEMPERATURE";
    private String msg;
    private JsonResBean bean;
    public TemperHistroyGetRes() {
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
            bean= gson.fromJson(args[0],JsonResBean.class);
            // A code of "0" means success, and msg becomes only params re-serialized to JSON. Any
            // other code, or a null bean, gives the fixed failure text. A parse exception also
            // gives the fixed failure text.
            if (bean!=null&&"0".equals(bean.code)){
                msg=gson.toJson(bean.params);
            }else{
                msg="获取失败";
            }

        } catch (Exception e) {
            bean=null;
            msg="获取失败";
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.wohome.kt.gethistorytemper",SocketManager.context,bean==null?null:bean.code,msg);
        return super.respond(manager);
    }
}

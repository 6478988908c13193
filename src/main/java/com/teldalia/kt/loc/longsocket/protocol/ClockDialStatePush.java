/*
 * Receives dial state updates that the server pushes without being asked. decodeArgs keeps both
 * the parsed ClockDialPushBean and the original JSON text. respond broadcasts them so that
 * listeners in the app can react, then calls the base respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.ClockDialPushBean;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * 表盘推送
 */
public class ClockDialStatePush extends Packet {

    public static final String CMD = "P_M_WATCH_DIAL";
    private ClockDialPushBean bean;
    private String msg;

    public ClockDialStatePush() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int beginFromArgs, int argsCount) {
        super.decodeArgs(args, beginFromArgs, argsCount);

        try {
            Gson gson = new Gson();
            // If parsing fails, the stack trace is printed and bean stays null, so the push is
            // dropped silently in respond.
            bean = gson.fromJson(args[0], ClockDialPushBean.class);
            msg = args[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Packet respond(SocketManager man) {
        // respond sends the broadcast only when bean is set. Receivers of the broadcast get bean.code plus the
        // untouched JSON text.
        if (bean != null) {
            SendBroadcasts.sendBoastcasts("com.teldalia.wohome.kt.dialstatepush", SocketManager.context,  bean.code, msg);
        }
        return super.respond(man);
    }
    @Override
    protected Packet dup() {
        return this;
    }
}

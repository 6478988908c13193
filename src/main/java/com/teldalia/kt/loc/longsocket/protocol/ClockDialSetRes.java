/*
 * Handles the reply to the dial set request. decodeArgs turns args[0] into a ClockDialSetResBean
 * and keeps the raw JSON. respond broadcasts the code and that JSON, then defers to
 * Packet.respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.ClockDialSetResBean;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class ClockDialSetRes extends Packet {

    public static final String CMD = "R_M_S_T_WATCH_DIAL";
    private ClockDialSetResBean bean;
    private String msg;

    public ClockDialSetRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int beginFromArgs, int argsCount) {
        super.decodeArgs(args, beginFromArgs, argsCount);

        try {
            Gson gson = new Gson();
            // A parse exception is printed and swallowed, leaving bean null so respond skips the
            // broadcast. Only args[0] is read, whatever the begin offset.
            bean = gson.fromJson(args[0], ClockDialSetResBean.class);
            msg = args[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Packet respond(SocketManager man) {
        // When decodeArgs has set bean, the raw JSON is broadcast as the message
        // together with bean.code.
        if (bean != null) {
            SendBroadcasts.sendBoastcasts("com.teldalia.wohome.kt.dialsetres", SocketManager.context,  bean.code, msg);
        }
        return super.respond(man);
    }
    @Override
    protected Packet dup() {
        return this;
    }
}

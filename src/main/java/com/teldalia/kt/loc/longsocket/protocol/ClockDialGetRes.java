/*
 * Handles the reply to the dial query. decodeArgs parses the first argument as JSON into a
 * ClockDialGetResBean and keeps the raw text. respond then forwards the result code and that text
 * to the rest of the app as a broadcast before the base class's respond runs.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.ClockDialGetResBean;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class ClockDialGetRes extends Packet {

    public static final String CMD = "R_M_G_T_WATCH_DIAL";
    private ClockDialGetResBean bean;
    private String msg;

    public ClockDialGetRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int beginFromArgs, int argsCount) {
        super.decodeArgs(args, beginFromArgs, argsCount);
        try {
            Gson gson = new Gson();
            // args[0] is read no matter what beginFromArgs says. An exception is only printed, and
            // leaves bean and msg unset. An empty string makes Gson return null without throwing.
            bean = gson.fromJson(args[0], ClockDialGetResBean.class);
            msg = args[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Packet respond(SocketManager man) {
        // Nothing is broadcast when decodeArgs left bean null. The raw JSON text goes out as the broadcast
        // message next to the code.
        if (bean != null) {
            SendBroadcasts.sendBoastcasts("com.teldalia.wohome.kt.dialgetres", SocketManager.context, bean.code, msg);
        }
        return super.respond(man);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

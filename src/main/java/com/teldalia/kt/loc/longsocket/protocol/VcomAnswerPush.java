/*
 * Receives the P_VIDEOEX_CALL_M push: decodeArgs parses its JSON into a VcomPushBean and keeps the
 * raw text, and respond broadcasts the bean's code with that raw JSON on the vcompush action.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.VcomPushBean;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class VcomAnswerPush extends Packet {
    public static final String CMD = "P_VIDEOEX_CALL_M";
    private VcomPushBean pushBean;
    private String msg;
    public VcomAnswerPush() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public void decodeArgs(String[] args, int offset, int len) {
        super.decodeArgs(args, offset, len);
        try {
            Gson gson = new Gson();
            // If parsing throws, msg is never assigned and pushBean ends up null, so respond sends
            // no broadcast for this packet.
            pushBean = gson.fromJson(args[0], VcomPushBean.class);
            msg = args[0];
        } catch (Exception e) {
            e.printStackTrace();
            pushBean = null;
        }
    }

    @Override
    public Packet respond(SocketManager manager){
        if (pushBean != null) {
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.vcompush", SocketManager.context, pushBean.code, msg);
        }
        return super.respond(manager);
    }
}

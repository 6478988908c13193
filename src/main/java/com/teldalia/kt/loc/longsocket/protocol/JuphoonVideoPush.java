/*
 * Handles a pushed video-call message: the first argument is parsed as JSON, and its code is
 * broadcast to the video push listeners together with the raw JSON text.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.JuphoonVideoPushBean;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class JuphoonVideoPush extends Packet {
    public static final String CMD = "P_VIDEOEX_ANSWER_M";
    private JuphoonVideoPushBean pushBean;
    private String msg;


    public JuphoonVideoPush() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int head, int tail) {
        super.decodeArgs(args, head, tail);
        try {
            Gson gson = new Gson();
            // args[0] is read regardless of head, and msg keeps the raw text rather than a
            // re-serialized copy; if fromJson throws, msg is never assigned.
            pushBean = gson.fromJson(args[0], JuphoonVideoPushBean.class);
            msg = args[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Packet respond(SocketManager mgr) {
        // A failed parse in decodeArgs leaves pushBean null; nothing is broadcast then.
        if (pushBean != null) {
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.juphoonpush",
                    SocketManager.context, pushBean.code, msg);
        }
        return super.respond(mgr);
    }

    @Override
    protected Packet dup() {
        return this;
    }

}

/*
 * Parses the server's reply to a call request from the first argument and broadcasts its code with
 * a message chosen by that code; a reply that fails to parse is dropped without a broadcast.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.JuphoonResBean;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class JuphoonVideoSetRes extends Packet {
    public static final String CMD = "R_VIDEOEX_CALL_T";
    private JuphoonResBean bean;
    private String msg;

    public JuphoonVideoSetRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int head, int tail) {
        super.decodeArgs(args, head, tail);
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(args[0], JuphoonResBean.class);
            // Code "0" sends the whole bean back as JSON text, and code "W001" sends a fixed
            // message. Any other code leaves msg null but still broadcasts the code.
            if (bean != null && "0".equals(bean.code)) {
                msg = gson.toJson(bean);
            } else if (bean != null && "W001".equals(bean.code)) {
                msg = "手表不在线";
            }
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
    }

    @Override
    public Packet respond(SocketManager mgr) {
        if (bean != null) {
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.juphoonset",
                    SocketManager.context, bean.code, msg);
        }
        return super.respond(mgr);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

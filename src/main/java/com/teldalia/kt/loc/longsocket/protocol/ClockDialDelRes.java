/*
 * Reply to the dial deletion. decodeArgs parses the whole reply from tmp[0] as JSON, and respond
 * broadcasts the parsed code with the raw text.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.ClockDialDelResBean;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 *APP应答命令
 */
public class ClockDialDelRes extends Packet {
    public static final String CMD = "R_M_D_T_WATCH_DIAL";

    /**
     * 构造函数
     */
    public ClockDialDelRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] tmp, int lengthFlag, int length) {
        super.decodeArgs(tmp, lengthFlag, length);
        try {
            Gson gson = new Gson();
            // Gson returns null for an empty string and throws on malformed JSON, so bean stays
            // null in both cases. Since msg is assigned after parsing, a throw also leaves msg
            // unset, and respond then sends nothing.
            bean = gson.fromJson(tmp[0], ClockDialDelResBean.class);
            msg = tmp[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行相应
     */

    private ClockDialDelResBean bean; // 应答对象
    private String msg;
    @Override
    public Packet respond(SocketManager context) {
        // bean.code is broadcast as the status when decodeArgs has parsed bean.
        if (bean != null) {
            SendBroadcasts.sendBoastcasts("com.teldalia.wohome.kt.dialdelres", SocketManager.context, bean.code, msg);
        }
        return super.respond(context);
    }

    @Override
    protected Packet dup() {
        return this;
    }



}

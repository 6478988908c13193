/*
 * Reply to the family-number change request. decodeArgs picks the status and a message from the
 * fields after lengthFlag, and respond broadcasts both.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 *APP应答命令
 */
public class CTTSSetExRes extends Packet {
    public static final String CMD = "R_MS_CTTS_EX";
    private String msg;

    @Override
    public void decodeArgs(String[] tmp, int lengthFlag, int length) {
        super.decodeArgs(tmp, lengthFlag, length);
        int argIndex = lengthFlag + 1;
        try {
            String rst = tmp[lengthFlag];
            status = rst;
            // Failure text sits at lengthFlag + 2. Success text is one field further, at
            // lengthFlag + 3, and is read only if present; for example, with lengthFlag 1 a
            // success reads tmp[4].
            argIndex++;
            if (rst.equals("0")) {
                argIndex++;
                if (tmp.length > argIndex) {
                    msg = tmp[argIndex];
                }
            } else {
                msg = tmp[argIndex];
            }
        } catch (Exception e) {
        }
        status.equals("0");
    }

    /**
     * 构造函数
     */
    public CTTSSetExRes() {
        super(CMD);
    }

    /**
     * 执行相应
     */
    @Override
    public Packet respond(SocketManager context) {

        SendBroadcasts.sendBoastcasts("com.teldalia.kt.newfamilynumberset", SocketManager.context, status, msg);
        return super.respond(context);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

/*
 * Reply to the city-setting query, which respond broadcasts as a status plus a message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * APP应答命令
 */
public class CitySetQueryRes extends Packet {
    public static final String CMD = "R_Q_TRACKER_CITY";
    private String msg;

    @Override
    public void decodeArgs(String[] tmp, int lengthFlag, int length) {
        super.decodeArgs(tmp, lengthFlag, length);
        try {
            // Reads the fixed positions tmp[1] and tmp[3] instead of offsets from lengthFlag. On a
            // non-zero status, the message is blank.
            String rst = tmp[1];
            status = rst;
            if (status.equals("0")) {
                msg = tmp[3];
            } else {
                msg = "";
            }
        } catch (Exception e) {
            // Too short a field array only prints the error, so status or msg may keep earlier
            // values.
            e.printStackTrace();
        }
    }


    /**
     * 构造函数
     */
    public CitySetQueryRes() {
        super(CMD);
    }

    /**
     * 执行相应
     */
    @Override
    public Packet respond(SocketManager context) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.citysettingquery", SocketManager.context, status, msg);
        return super.respond(context);
    }

    @Override
    protected Packet dup() {
        return this;
    }


}

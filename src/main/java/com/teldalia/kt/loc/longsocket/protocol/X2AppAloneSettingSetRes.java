/*
 * Decodes the reply to a standalone-settings write and broadcasts its status and message. The
 * layout matches the settings-query reply: the status at offset, one skipped field, then an
 * optional message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * X2 APP独立设置返回
 */
public class X2AppAloneSettingSetRes extends Packet {

    public static final String CMD = "R_X2_ALONE_APP_SETTING";
    private String msg;

    public X2AppAloneSettingSetRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int offset, int len) {
        super.decodeArgs(args, offset, len);
        // Unlike the message, the status is read without a check, so an offset at or past the end
        // throws. For example, offset 1 with three entries gives status=args[1] and msg="",
        // because index 3 is out of range.
        status = args[offset++];
        offset += 1;
        if (args.length > offset) {
            msg = args[offset++];
        } else {
            msg = "";
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        // Broadcasts on "com.teldalia.kt.x2appaloneset".
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.x2appaloneset", SocketManager.context, status, msg);
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        return this;
    }

}

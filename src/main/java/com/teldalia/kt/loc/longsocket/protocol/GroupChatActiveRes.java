/*
 * Decodes the create group reply. On status "0" it calls SocketManager.addGroupGetPkg, the same
 * call GroupChatMemberPush makes when membership changes. respond broadcasts the status and
 * message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class GroupChatActiveRes extends Packet {
    public static final String CMD = "R_CREATE_GROUP";

    private String msg;

    public GroupChatActiveRes() {
        super(CMD);
    }


    @Override
    public void decodeArgs(String[] args, int offset, int length) {
        super.decodeArgs(args, offset, length);
        try {
            // Fixed indexes ignore offset: status is args[1] and the message is args[3], skipping
            // args[2].
            int i = 1;
            status = args[i];
            i++;
            i++;
            // The message is read before the status check, so a failed reply also carries it; a
            // missing field throws before addGroupGetPkg, leaving msg null.
            msg = args[i];
            if (status.equals("0")) {
                SocketManager.addGroupGetPkg();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Packet respond(SocketManager conn) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.groupactive", SocketManager.context, status, msg);
        return super.respond(conn);
    }


    @Override
    protected Packet dup() {
        return this;
    }
}

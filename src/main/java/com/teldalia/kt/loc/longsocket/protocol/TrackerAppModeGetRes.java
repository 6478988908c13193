/*
 * Decodes the R_M_QUERY_MODE reply into a status and a message string. When the reply is handled,
 * respond broadcasts both under the tappmodeget action and then defers to Packet.respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.TrackerAppStatus;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 获取应用模式响应
 */
public class TrackerAppModeGetRes extends Packet {

    public static final String CMD = "R_M_QUERY_MODE";
    private String msg;

    public TrackerAppModeGetRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int s, int e) {
        super.decodeArgs(args, s, e);
        // Fields are read by position. For example, args {"x","0","id","{...}"} with s=1 gives
        // status "0", skips "id" and takes "{...}" as msg; if the array ends after the skipped
        // field, msg is empty.
        status = args[s++];
        ++s;  // 跳过一个字段

        if (args.length > s) {
            msg = args[s];
            // 获取当前模式
            Gson g = new Gson();
            // Gson parses the message as TrackerAppStatus; malformed JSON throws out of decodeArgs
            // because nothing here catches it.
            TrackerAppStatus data = g.fromJson(msg, new TypeToken<TrackerAppStatus>() {
            }.getType());
        } else {
            msg = "";
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.tappmodeget",
                SocketManager.context, status, msg);
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

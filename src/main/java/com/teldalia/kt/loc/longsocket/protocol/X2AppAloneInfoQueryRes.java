/*
 * Decodes the reply to a per-app settings query, caches the parsed record and broadcasts the
 * outcome. decodeArgs reads the status at offset, skips one field and takes the next as msg. On
 * status "0", Gson parses msg into X2AppData, which is stored in the SDK's x2AppMap keyed by
 * package name. respond broadcasts the status and the raw msg.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.X2AppData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * 查询X2 APP独立设置返回
 */
public class X2AppAloneInfoQueryRes extends Packet {

    public static final String CMD = "R_QUERY_X2_ALONE_INFO";
    private String msg;

    public X2AppAloneInfoQueryRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int offset, int len) {
        super.decodeArgs(args, offset, len);
        // This read is outside the try, so an offset at or past the end of args throws out of
        // decodeArgs.
        status = args[offset++];
        // Skips the field between status and payload. For example, with offset 0 the status is
        // args[0] and msg is args[2].
        offset += 1;
        try {
            if (status.equals("0")) {
                msg = args[offset++];
                X2AppData x2AppData = new Gson().fromJson(msg, X2AppData.class);
                // Only records with a non-empty imei are cached. Malformed JSON throws inside the
                // try, nothing is stored, and msg still holds the raw text.
                if (x2AppData != null && !TextUtils.isEmpty(x2AppData.imei)) {
                    LoveSdk.getLoveSdk().x2AppMap.put(x2AppData.packageName, x2AppData);
                }
            } else {
                msg = args[offset++];
            }
        } catch (Exception e) {

        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.x2appaloneinfoget", SocketManager.context, status, msg);
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

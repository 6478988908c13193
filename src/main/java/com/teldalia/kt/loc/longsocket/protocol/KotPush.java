/*
 * Handles the server push with code 9043: respond notifies the socket manager through onKot,
 * always passing an empty string, then returns whatever the base respond returns.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.google.gson.Gson;

public class KotPush extends Packet {
    public static final String CMD = "KOT";

    public KotPush() {
        super(9043, CMD);
    }

    @Override
    protected void decodeArgs(String data) {
        Gson gson = new Gson();
        try {
            KotPush response = gson.fromJson(data, KotPush.class);
        } catch (Exception e) {
        }
    }

    @Override
    public Packet respond(SocketManager mgr) {
        mgr.onKot("");
        return super.respond(mgr);
    }

    @Override
    protected Packet dup() {
        return this;
    }


}

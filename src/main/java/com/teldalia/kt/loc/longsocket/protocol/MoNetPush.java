/*
 * Handles a pushed notice about a device's enabled flag. decodeArgs reads the IMEI and the flag
 * from a JSON segment and writes a per-IMEI preference. respond then broadcasts the IMEI under the
 * monetpush action.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import org.json.JSONObject;

public class MoNetPush extends Packet {

    public static final String CMD = "P_MONET";
    String imei;

    public MoNetPush() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] segments, int offset, int limit) {
        super.decodeArgs(segments, offset, limit);
        try {
            Gson gson = new Gson();
            String moJson = segments[offset +0];
            JSONObject jsonObject = new JSONObject(moJson);

            imei = jsonObject.getString("imei");
            // This local status shadows the packet's status field, so the flag never reaches the
            // broadcast status; enabled 0 passes true under key_is_not_support2g_<imei>, and any
            // other value passes false.
            int status = jsonObject.getInt("enabled");

            if(status==0)
            {
                Utils.setSharedPreferencesAll(SocketManager.context, true, "key_is_not_support2g_"+imei, 0);
            }else {
                Utils.setSharedPreferencesAll(SocketManager.context, false, "key_is_not_support2g_"+imei, 0);
            }
        } catch (Exception e) {
            // Parse failures only log, so imei may stay unset when respond broadcasts it.
            Log.i("P_MONET","TLD");
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager manager)
    {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.monetpush",SocketManager.context,this.status,"",imei);
        return super.respond(manager);
    }
}

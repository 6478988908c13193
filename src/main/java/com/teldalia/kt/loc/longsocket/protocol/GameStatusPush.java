/*
 * Handles a pushed game status. The field at offset is parsed as GameData and stored in LoveSdk's
 * gameDataMap under its imei, replacing any earlier entry for that device. respond broadcasts a
 * fixed status of "0". A parse failure is only logged under the command name, and the map is left
 * as it was.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.GameData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * 9051协议接口
 */
public class GameStatusPush extends Packet{
    public static final String CMD = "SEND_GAME_STATUS";
    private String msg;

    public GameStatusPush() {
        super(9051, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int offset, int length) {
        super.decodeArgs(args, offset,length);
        int i = offset;
        try{
            String json = args[i];
            Gson gson = new Gson();
            GameData gameData = gson.fromJson(json, GameData.class);

            // Both branches store the data; only enabled entries are stamped with the current
            // wall-clock milliseconds, so a disabled entry keeps whatever time value the JSON
            // carried.
            if(gameData.enable){
                gameData.time = System.currentTimeMillis();
                LoveSdk.getLoveSdk().gameDataMap.put(gameData.imei, gameData);
            }else{
                LoveSdk.getLoveSdk().gameDataMap.put(gameData.imei, gameData);
            }
        }catch (Exception e){
            Log.e(CMD,"decodeArgs");
        }

    }
    @Override
    public Packet respond(SocketManager conn) {
        // The status sent is always "0", whatever was decoded.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.gamepush", SocketManager.context,"0",msg);
        return super.respond(conn);
    }
    @Override
    protected Packet dup() {
        return this;
    }
}

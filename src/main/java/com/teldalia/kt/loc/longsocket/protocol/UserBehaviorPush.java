package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.data.WatchUseRecordData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Server push user behavior data to app
 */

public class UserBehaviorPush extends Packet {

    public static final String CMD = "P_BEHAVIOR";

    private String msg;

    public UserBehaviorPush() {
        super(CMD);
    }

    /**
     * Gives the local time as fourteen digits, year down to second, in the yyyyMMddHHmmss pattern.
     */
    private String getDate() {
        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
        return sd.format(new Date());
    }

    @Override
    public void decodeArgs(String[] array, int index, int end) {
        try {
            // Reads fixed position 2 of the whole array. If the array is shorter, the catch leaves
            // msg null and status unchanged, so respond only broadcasts.
            msg = array[2];
            status = "0";
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public Packet respond(SocketManager sm) {
        if (!TextUtils.isEmpty(msg)) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<WatchUseRecordData>>() {}.getType();
            ArrayList<WatchUseRecordData> temper = gson.fromJson(msg, type);
            if (temper.size() > 0) {
                for (int i = 0; i < temper.size(); i++) {

                    WatchUseRecordData watchUseRecordData = temper.get(i);
                    WatchUseRecordData record = LoveAroundDataBase.getInstance(SocketManager.context).queryWatchUseRecord(watchUseRecordData.getI(), watchUseRecordData.imei);
                    if (record == null) {
                        if(!TextUtils.isEmpty(watchUseRecordData.getI())) {
                            watchUseRecordData.setI(watchUseRecordData.getI().substring(0, 8));
                        }
                        // ut records when the app stored the record, not a value sent by the
                        // server.
                        watchUseRecordData.setUt(getDate());
                        String json = gson.toJson(watchUseRecordData);
                        // The callback ignores both change and error notices.
                        LoveAroundDataBase.getInstance(SocketManager.context).insertBehaviorInfo(watchUseRecordData.imei, json, watchUseRecordData.getI(), new LoveAroundDataBase.InotifyDBhasChange() {
                            @Override
                            public void onChange(Object... value) {

                            }

                            @Override
                            public void err(int... type) {

                            }
                        });
                    } else {

                        watchUseRecordData.setUt(getDate());
                        if(!TextUtils.isEmpty(watchUseRecordData.getI())) {
                            watchUseRecordData.setI(watchUseRecordData.getI().substring(0, 8));
                        }
                        String json = gson.toJson(watchUseRecordData);
                        // The update is keyed by IMEI and the shortened I.
                        LoveAroundDataBase.getInstance(SocketManager.context).updateBehaviorInfo(json,watchUseRecordData.imei, watchUseRecordData.getI());
                    }
                }
            }
        }
        // Sent whether or not msg held any records.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.userecordpush",
                SocketManager.context, status, msg);
        return super.respond(sm);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

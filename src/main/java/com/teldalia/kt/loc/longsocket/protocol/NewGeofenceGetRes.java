/*
 * Decodes the reply to a geofence query. It reads the status from msg[1] and, when that is "0",
 * the JSON at msg[3]. The JSON is parsed into NewGenfenceData only to get the imei that keys the
 * cache row. The whole frame, joined with "&", is saved under the query request's command. respond
 * broadcasts the status and the raw JSON text.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.NewGenfenceData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * GPS围栏设置查询回复
 *
 */
public class NewGeofenceGetRes extends Packet {
    public static final String CMD = "R_Q_LOCATION_REMIND";

    private String msg;

    public NewGeofenceGetRes() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public void decodeArgs(String msg[], int offset, int len) {
        super.decodeArgs(msg, offset, len);
        try {
            // Fixed indexes 1 and 3 are used instead of offset, so field positions are counted
            // from the start of the frame.
            this.status = msg[1];
            if (status.equals("0")) {
                this.msg = msg[3];
                Gson gson = new Gson();

                NewGenfenceData genfenceData = gson.fromJson(this.msg,
                        NewGenfenceData.class);
                StringBuffer sb = new StringBuffer();

                for (int i = 0; i < msg.length; i++) {
                    if (i == msg.length - 1) {
                        sb.append(msg[i]);
                    } else {
                        sb.append(msg[i]);
                        sb.append("&");
                    }
                }
                // The row is stored under NewGeofenceGetReq.CMD, the request's command, not this
                // reply's CMD.
                LoveAroundDataBase.getInstance(SocketManager.context)
                        .saveCommandCache(NewGeofenceGetReq.CMD,
                                genfenceData.imei, sb.toString(), null);

            } else {
                // On a non-zero status, an empty string is broadcast instead of payload text.
                this.msg = "";
            }
        } catch (Exception e) {
            // If parsing or caching fails, status stays "0" and this.msg already holds the JSON,
            // so respond still broadcasts them.
            e.printStackTrace();
        }
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.newgenfencequery",
                SocketManager.context, status, msg);
        return super.respond(sm);
    }

}

/*
 * Decodes the delete reply from the whole JSON text and copies status and msg out of its para
 * object; respond broadcasts them whatever the status.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.AlertAreaResponseData;
import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class AlertAreaDelRes extends Packet {
    public static final String CMD = "R_D_ALERT_AREA";
    private AlertAreaResponseData para;
    private String msg;

    public AlertAreaDelRes() {
        super(9053, CMD);
    }

    @Override
    protected void decodeArgs(String allargs) {
        Gson gson = new Gson();
        try {
            // Gson maps the text onto this class, so the reply must carry a para object whose
            // status and msg fields are read.
            JSONResponseData responseData = gson.fromJson(allargs,
                    AlertAreaDelRes.class).para;
            // If the JSON is malformed or para is missing, the exception is swallowed and status
            // and msg keep their previous values.
            status = responseData.status;
            msg = responseData.msg;

        } catch (Exception e) {
        }
    }
    @Override
    public Packet respond(SocketManager socketManager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.alertareadel",SocketManager.context,status,msg);
        return super.respond(socketManager);
    }
    @Override
    protected Packet dup() {
        return this;
    }
}

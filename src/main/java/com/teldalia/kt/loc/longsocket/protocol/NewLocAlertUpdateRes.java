/*
 * Decodes the server's reply to the location-alert update. Three '&'-separated fields give a
 * status, an id and a JSON array. The array is parsed into the public data list, and respond then
 * broadcasts the status to the app.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.LocationAlertResponseData;
import com.teldalia.kt.loc.data.response.NewLocAlertResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

public class NewLocAlertUpdateRes extends Packet {
    private String msg;
    private LocationAlertResponseData para;
    public final static String CMD = "R_U_LOCATION_INFO";
    private String jsonID;
    private String jsonData;
    public List<NewLocAlertResponseData> data;

    public NewLocAlertUpdateRes() {
        super(9072, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public void decodeArgs(String[] args, int start, int end) {
        super.decodeArgs(args, start, end);
        int index = start;
        // Expects at least three fields from start; fewer throws here, before the try, so the
        // error is not caught in this method.
        this.status = args[(index++)];
        this.jsonID = args[(index++)];
        this.jsonData = args[(index++)];
        // Wrapping the array as {"data":...} lets Gson map it onto this class's own data field, so
        // [{...}] becomes {"data":[{...}]}.
        jsonData = "{\"data\":"+jsonData+"}";
        Gson gson = new Gson();
        try{
            NewLocAlertUpdateRes bean = gson.fromJson(jsonData,NewLocAlertUpdateRes.class);
            data=bean.data;
        }catch(Exception e){
            Log.e("SocketManager",e.toString());
        }
    }


    @Override
    public Packet respond(SocketManager socketManager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.newlocalertupdate", SocketManager.context, this.status, this.msg);
        return super.respond(socketManager);
    }
}

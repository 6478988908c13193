/*
 * Parses a location query reply whose segments carry a status, the id of the originating request
 * and a JSON array. For id 9032 the array is read as location marks, which are stored per wearer,
 * and the whole reply is cached. For 9056 it is read as location alerts and passed to the SDK.
 * respond then broadcasts status and message on an action chosen by the same id.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.LocationMark;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;

/**
 * Response to a location mark query; status "0" means success and carries a JSON list of marks.
 */

public class LocMarkQueryRes extends Packet {

    public static final String CMD = "R_Q_LOC_MARK";

    private String msg;
    private String jsonID;
    /**
     * Filled by Gson when a wrapped {"data":[...]} string is parsed into a temporary instance.
     */
    private List<LocationMark> data;


    public LocMarkQueryRes() {
        super(9032, CMD);
    }

    @Override
    public void decodeArgs(String[] segments, int offset, int limit) {
        super.decodeArgs(segments, offset, limit);
        try {
            // Reads fixed indexes 1, 2 and 3 of segments rather than starting from offset, so the
            // layout is status, request id, then payload.
            status = segments[1];
            jsonID=segments[2];
            if(status.equals("0"))
            {
                msg="";
                String tmepJsonMsg=segments[3].toString();
                JSONArray array=new JSONArray(tmepJsonMsg);
                String imei="";
                if(array.length()>0) {
                    // Only the first entry's wearerId is read; it keys both the stored marks and
                    // the cache entry.
                    imei = String.valueOf(array.getJSONObject(0).get("wearerId"));
                    // Wrapping the bare array as a data field lets Gson fill the data list of
                    // either response class.
                    tmepJsonMsg="{\"data\":" + tmepJsonMsg +"}";
                    if (Integer.parseInt(jsonID) == 9032) {
                        Gson gson = new Gson();
                        try {
                            LocMarkQueryRes response = gson.fromJson(tmepJsonMsg, LocMarkQueryRes.class);
                            data = response.data;
                            LoveSdk.getLoveSdk().trackerData.setLocationMarks(imei, data);
                        } catch (Exception e) {

                        }
                    } else if (Integer.parseInt(jsonID) == 9056) {
                        Gson gson = new Gson();
                        try {
                            LocAlertQueryRes response = gson.fromJson(tmepJsonMsg, LocAlertQueryRes.class);
                            LoveSdk.getLoveSdk().updateLocationAlerts(response.data);
                        } catch (Exception e) {

                        }
                    }
                }else
                {
                    // An empty array returns early, so nothing is stored or cached and msg stays
                    // empty.
                    return;
                }
                //缓存请求
                if (Integer.parseInt(jsonID) == 9032) {
                    // Rejoins every segment with '&' to rebuild the raw reply text, which is saved
                    // as the Q_LOC_MARK cache for this wearer.
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < segments.length; i++) {
                        if (i == segments.length - 1) {
                            stringBuffer.append(segments[i]);
                        } else {
                            stringBuffer.append(segments[i]).append("&");
                        }
                    }
                    LoveAroundDataBase loveAroundDbUtils = LoveAroundDataBase.getInstance(SocketManager.context);
                    loveAroundDbUtils.saveCommandCache("Q_LOC_MARK", imei, stringBuffer.toString(),null);
                }

            } else {
                // On a non-zero status, index 3 holds the error message instead of JSON.
                msg=segments[3];
            }
        }catch (Exception ex) {
            Log.e("SocketManager",ex.toString());
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager manager) {
        // Ids other than 9032 and 9056 send no broadcast; decodeArgs must have set jsonID, or
        // parseInt throws here.
        if(Integer.parseInt(jsonID) == 9032) {
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.locmarkquery", SocketManager.context, this.status, this.msg);
        }else if(Integer.parseInt(jsonID) == 9056){
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.localertget",SocketManager.context,this.status,this.msg);
        }
        return super.respond(manager);
    }
}

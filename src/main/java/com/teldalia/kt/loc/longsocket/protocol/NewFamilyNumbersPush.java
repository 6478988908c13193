/*
 * Handles a pushed update of the numbers bound to watches. decodeArgs parses the JSON array at
 * msg[offset] and stores each entry's number list in the SDK's newFamilyNumbers map, keyed by
 * imei. It also caches the whole raw frame under the query command "Q_FN_EX", so the push is saved
 * in the same place as a query reply. respond then broadcasts status and imei, so decodeArgs must
 * run first.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.response.NewFamilyNumResponseData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 推送手表绑定的号码
 */
public class NewFamilyNumbersPush extends Packet {
    public static final String CMD = "P_FN_EX";
    public List<NewFamilyNumResponseData> para;
    public String imei = null;

    public NewFamilyNumbersPush() {
        super(9069, CMD);
    }

    public NewFamilyNumbersPush(String watchId, String key, String value,
                                List<FamilyNumber> fns) {
        super(9069, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public void decodeArgs(String msg[], int offset, int len) {
        super.decodeArgs(msg, offset, len);
        try {
            mResponse = msg[offset];
            // status is set before the JSON is parsed, so the push reports "0" even when the array
            // is empty or later steps throw.
            status = "0";

            Gson gson = new Gson();
            List<NewFamilyNumResponseData> fns = gson.fromJson(mResponse,
                new TypeToken<List<NewFamilyNumResponseData>>() {
                }.getType());

            if(fns != null && fns != null && fns.size() > 0){
                for(NewFamilyNumResponseData data : fns){
                    LoveSdk.getLoveSdk().newFamilyNumbers.put(data.imei, data.fns);
                    // With several entries, imei ends up as the last entry's imei; that value keys
                    // the cache row and the broadcast.
                    imei = data.imei;
                }
            }

            // Joins every field of msg from index 0, not from offset, with "&". For example,
            // ["A","B","C"] gives "A&B&C", which rebuilds the received frame.
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < msg.length; i++) {
                if (i == msg.length - 1) {
                    sb.append(msg[i]);
                } else {
                    sb.append(msg[i]);
                    sb.append("&");
                }
            }

            // If no entry was parsed, imei is still null here and the row is saved with a null
            // key.
            LoveAroundDataBase.getInstance(SocketManager.context).saveCommandCache(
                    "Q_FN_EX", imei,
                    sb.toString(), null);

        } catch (Exception e) {
            // Failures are only logged; map entries and status written before the exception
            // remain.
            Log.e(CMD, "exception");
        }
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.newfamilynumberpush", SocketManager.context, status, imei);
        return super.respond(sm);
    }


}

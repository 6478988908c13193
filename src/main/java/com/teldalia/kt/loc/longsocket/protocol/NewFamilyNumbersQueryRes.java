/*
 * Decodes the reply to a family-number query. After offset, the frame holds a status field, one
 * unused field, then a JSON array of per-watch entries. On status "0", each entry's number list
 * goes into the SDK's newFamilyNumbers map, and the joined raw frame is cached under "Q_FN_EX". On
 * any other status only the payload text is kept in mResponse. respond broadcasts the status with
 * an empty extra string.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.response.NewFamilyNumResponseData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 解析手表家庭号码查询的回复
 */
public class NewFamilyNumbersQueryRes extends Packet {
    public static final String CMD = "R_Q_FN_EX";

    public NewFamilyNumbersQueryRes() {
        super(9068, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public void decodeArgs(String msg[], int offset, int len) {
        super.decodeArgs(msg, offset, len);
        // Each msg[i++] consumes one field. With offset 1, status comes from index 1, index 2 is
        // skipped and the payload comes from index 3.
        int i = offset;
        try {
            status = msg[i++];
            // 跳过状态后的一个字段
            i++;
            if(status.equals("0")){
                mResponse = msg[i++];
                Gson gson = new Gson();
                List<NewFamilyNumResponseData> fns = gson.fromJson(mResponse,
                        new TypeToken<List<NewFamilyNumResponseData>>() {
                        }.getType());
                // A null or empty array writes nothing to the map and skips the cache.
                if(fns != null && fns.size() > 0){
                    for(NewFamilyNumResponseData data : fns){
                        LoveSdk.getLoveSdk().newFamilyNumbers.put(data.imei, data.fns);
                    }

                    StringBuffer sb = new StringBuffer();

                    // Joins all fields of msg from index 0 with "&", reproducing the whole frame
                    // for the cache.
                    for (int j = 0; j < msg.length; j++) {
                        if (j == msg.length - 1) {
                            sb.append(msg[j]);
                        } else {
                            sb.append(msg[j]);
                            sb.append("&");
                        }
                    }

                    // The cache row is keyed only by the first entry's imei, even when the array
                    // lists several watches.
                    LoveAroundDataBase.getInstance(SocketManager.context).saveCommandCache(
                            "Q_FN_EX", fns.get(0).imei,
                            sb.toString(), null);
                }
            }else{
                mResponse = msg[i++];
            }
        } catch (Exception e) {
            // A short frame or bad JSON ends up here. Map entries already written stay, and
            // respond then broadcasts a null status.
            e.printStackTrace();
            // 解析失败时不保留成功状态
            status = null;
        }

    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.newfamilynumberquery", SocketManager.context, status, "");
        return super.respond(sm);
    }

}

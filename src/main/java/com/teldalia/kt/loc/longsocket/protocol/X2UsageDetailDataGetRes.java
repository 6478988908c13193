/*
 * Handles the R_QUERY_X2_DURATION_DETAIL_LIST reply. Decoding reads a status and a JSON list of
 * per-app usage records and writes those records to the local database. Responding then broadcasts
 * the status and the raw JSON. Each stored record first takes its app type, type name, use time
 * and url from the in-memory list that LoveSdk keeps for the same imei. Records are written only
 * when that list exists.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.X2AppData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class X2UsageDetailDataGetRes extends Packet {
    public static final String CMD = "R_QUERY_X2_DURATION_DETAIL_LIST";

    private String msg;

    public X2UsageDetailDataGetRes() {
        super(CMD);
    }

    @Override
    protected Packet dup() { return this; }

    /**
     * Empty JSON returns at once. A parse failure, or any other exception, is caught and nothing
     * more is done, though rows already deleted or inserted stay.
     */
    private void parseData(String json) {
        if(TextUtils.isEmpty(json))
            return;
        Gson gson = new Gson();
        try {
            Type type = new TypeToken<List<X2AppData>>() {}.getType();
            List<X2AppData> appData = gson.fromJson(json, type);
            if(appData != null && appData.size() > 0) {
                // The lookup, the deletion and the cached list all use the imei of the first entry
                // only.
                String IMEI = appData.get(0).imei;
                String lastCreateTime = LoveAroundDataBase.getInstance(SocketManager.context).queryLastCreateTime(IMEI);
                // Old rows for the last stored create time are deleted only when that time and the
                // imei are non-empty and a cached list exists.
                if(!TextUtils.isEmpty(lastCreateTime) && !TextUtils.isEmpty(IMEI) && LoveSdk.getLoveSdk().x2AppLists.get(IMEI) != null)//判断是否存在是否需要更新
                    LoveAroundDataBase.getInstance(SocketManager.context).deleteAppUsageByDate(lastCreateTime,IMEI);
                if(!TextUtils.isEmpty(IMEI)) {
                    List<X2AppData> appDataInDB = LoveSdk.getLoveSdk().x2AppLists.get(IMEI);
                    if(appDataInDB != null) {
                        // Each incoming entry copies four fields from the first cached entry with
                        // the same packageName and is then inserted. Entries with no match keep
                        // their own values and are still inserted.
                        for(X2AppData newData : appData) {
                            for(X2AppData oldData : appDataInDB) {
                                if(newData.packageName.equals(oldData.packageName)) {
                                    newData.appType = oldData.appType;
                                    newData.typeName = oldData.typeName;
                                    newData.useTime = oldData.useTime;
                                    newData.url = oldData.url;
                                    break;
                                }
                            }
                            LoveAroundDataBase.getInstance(SocketManager.context).insertAppUsage(newData,null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * The status is at idx and one field is skipped. If a field follows, it is the JSON message,
     * and it is parsed right away, so the database writes happen during decoding.
     */
    @Override
    public void decodeArgs(String[] args, int idx, int len) {
        super.decodeArgs(args, idx, len);
        status = args[idx++];
        idx++;
        if(args.length > idx) {
            msg = args[idx++];
            parseData(msg);
        } else
            msg = "";
    }

    @Override
    public Packet respond(SocketManager sm) {
        // Broadcasts the status and the unparsed JSON message, then returns whatever
        // Packet.respond returns.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.x2detailrecordget",SocketManager.context,status,msg);
        return super.respond(sm);
    }
}

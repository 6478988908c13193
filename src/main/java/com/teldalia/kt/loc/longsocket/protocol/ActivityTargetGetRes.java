/*
 * Decodes the daily-activity reply. On status "0" it parses a JSON array of ActivityData and keeps
 * the entries that have a date in LoveSdk's shared activityList, and respond broadcasts the
 * success. On any other status msg takes the error text and nothing is broadcast.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.ActivityData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 *  每日活动数据获取响应
 */
public class ActivityTargetGetRes extends Packet {
    public static final String CMD = "R_G_DAILY_ACTIVITY";

    private String msg;

    public ActivityTargetGetRes() {
        super(9028, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int offset, int packetlength) {
        super.decodeArgs(args, offset, packetlength);
        status = args[offset++];
        int index = 0;
        if (status.equals("0")) {
            // As in the other replies here, the payload is two slots past the status.
            index = offset + 1;
            String result = args[index];
            try {
                // The shared list is replaced before parsing, so a parse failure still leaves it
                // empty rather than holding earlier data.
                LoveSdk.getLoveSdk().activityList = new ArrayList<>();

                Gson gson = new Gson();
                List<ActivityData> activityDataList = gson.fromJson(result, new TypeToken<List<ActivityData>>(){}.getType());
                if (activityDataList != null) {
                    for(ActivityData activityData : activityDataList){
                        // Rows without an activityDate are dropped.
                        if (activityData.activityDate != null) {
                            LoveSdk.getLoveSdk().activityList.add(activityData);
                        }
                    }
                }
            } catch (Exception e) {
               e.printStackTrace();
            }
        } else {
            index = offset + 1;
            msg = args[index];
        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        if ("0".equals(status)) {
            // msg is only assigned on failure, so this success broadcast carries no parsed data;
            // readers take the rows from activityList.
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.dailyactivityget",SocketManager.context,status,msg);
        }
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

/*
 * Decodes the group list reply. On status "0" the JSON array at args[3] is parsed into GroupData,
 * and the group chat table is cleared and refilled from it. Each group's id is then copied onto
 * the wearer in LoveSdk's tracker data whose imei matches. respond broadcasts the status with the
 * raw JSON text, or an empty message on failure.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.GroupData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GroupChatGetRes extends Packet {

    public static final String CMD = "R_GET_GROUP";

    private String msg;

    public GroupChatGetRes() {
        super(CMD);
    }


    @Override
    public void decodeArgs(String[] args, int offset, int length) {
        super.decodeArgs(args, offset, length);
        try {
            Gson gson = new Gson();
            // Fixed indexes ignore offset, as in the other group replies.
            status = args[1];
            if (status.equals("0")) {
                msg = args[3];
                List<GroupData> soOps = gson.fromJson(msg, new TypeToken<List<GroupData>>() {

                }.getType());

                // The table is cleared before the size check, so a reply with an empty array
                // leaves no stored groups.
                LoveAroundDataBase.getInstance(SocketManager.context).clearGroupChatTable();

                if (soOps != null && soOps.size() > 0) {
                    // Both callbacks are empty, so neither the success nor an error code of the
                    // save is acted on here.
                    LoveAroundDataBase.getInstance(SocketManager.context).saveGroupMembers(soOps, new LoveAroundDataBase.InotifyDBhasChange() {
                        @Override
                        public void onChange(Object... objectsInThread) {

                        }

                        @Override
                        public void err(int... errCodeCallBack) {

                        }
                    });
                }

                // then add the group id to data
                if(LoveSdk.getLoveSdk().trackerData != null && LoveSdk.getLoveSdk().trackerData.mWearers != null) {
                    // Every group is compared with every wearer, so n groups and m wearers take
                    // n×m checks; a wearer whose imei matches several groups ends with the id of
                    // the last one in list order.
                    for (GroupData groupData:soOps) {
                        for (int i = 0; i < LoveSdk.getLoveSdk().trackerData.mWearers.size(); i++) {
                            // A null wearer or an empty imei on either side is skipped, and
                            // wearers with no match keep their previous groupId, since nothing
                            // resets it.
                            if (!TextUtils.isEmpty(groupData.imei) && (LoveSdk.getLoveSdk().trackerData.mWearers.get(i) != null) && !TextUtils.isEmpty(LoveSdk.getLoveSdk().trackerData.mWearers.get(i).imei)) {
                                if (groupData.imei.equals(LoveSdk.getLoveSdk().trackerData.mWearers.get(i).imei)) {
                                    LoveSdk.getLoveSdk().trackerData.mWearers.get(i).groupId = groupData.id;
                                }
                            }
                        }
                    }
                }
            } else {
                // On failure the broadcast message is empty rather than any reply text.
                msg = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Packet respond(SocketManager conn) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.groupget", SocketManager.context, status, msg);
        return super.respond(conn);
    }


    @Override
    protected Packet dup() {
        return this;
    }
}

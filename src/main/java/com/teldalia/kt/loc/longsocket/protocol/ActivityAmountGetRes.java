/*
 * Decodes the reply to the activity-config query. On status "0" it parses a JSON payload into a
 * wearer id and a step target, keeps them together as msg, and caches the whole raw packet under
 * G_ACT_CFG for that wearer. respond then broadcasts status and msg, but only on success.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.ActivityTargetResponseData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 *  活动量设置接口
 */
public class ActivityAmountGetRes extends Packet {
    public static final String CMD = "R_G_ACT_CFG";

    private String msg;
    public ActivityAmountGetRes() {
        super(9027, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int offset, int packetlength) {
        super.decodeArgs(args, offset, packetlength);
        status = args[offset++];
        int index = 0;
        if (status.equals("0")) {
            // The payload is two slots past the status: offset was already moved past the status,
            // and one more slot is skipped.
            index = offset + 1;
            String result = args[index];
            Gson gson = new Gson();
            try {
                // If parsing or caching throws, the exception is swallowed silently, so msg may
                // stay unset and nothing is cached.
                ActivityTargetResponseData activityTargetResponseData = gson.fromJson(result, ActivityTargetResponseData.class);
                // A wearer id of 42 with a target of 8000 yields msg "42_8000".
                msg = activityTargetResponseData.wearerId +"_"+ activityTargetResponseData.stepsTarget;
                StringBuffer sb = new StringBuffer();
                // Rejoins every field from index 0, not from offset, so the cache holds the full
                // packet; ["a","b","c"] becomes "a&b&c".
                for (int i = 0; i < args.length; i++) {
                    if (i == args.length -1) {
                        sb.append(args[i]);
                    } else {
                        sb.append(args[i]);
                        sb.append("&");
                    }
                }
                LoveAroundDataBase.getInstance(SocketManager.context).saveCommandCache("G_ACT_CFG"
                        , activityTargetResponseData.wearerId,sb.toString(),null);
            } catch (Exception e) {
            }
        } else {
            index = offset + 1;
            // On a non-zero status, the same slot holds the error text instead of JSON.
            msg = args[index];
        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        // Failures produce no broadcast; only the base class respond runs.
        if ("0".equals(status)) {
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.actcfgget",SocketManager.context,status,msg);
        }
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

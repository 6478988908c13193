/*
 * Handles a pushed alarm record. decodeArgs wraps the JSON array from msg[offset] so Gson can fill
 * this class's data list. It builds a display text from the first record's content and time. It
 * then appends that record to the SDK's per-imei alert log unless an entry with the same code and
 * subcode is already there. respond always broadcasts the text and imei; when the text is
 * non-empty it also broadcasts again if the activity page is showing and posts a notification.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.LocAlertLogData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NoticeMessage;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收到报警消息的推送
 */
public class NewLocAlertLogPush extends Packet {
    public static final String CMD = "P_HS";
    private String imei;
    private String msg;
    private String jsonData = null;
    public List<LocAlertLogData> data;


    public NewLocAlertLogPush() {
        super(9078, CMD);
    }

    public NewLocAlertLogPush(String imei, String tldTime, int MsgCode, String content) {
        super(9078, CMD);

    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public void decodeArgs(String msg[], int offset, int len) {
        super.decodeArgs(msg, offset, len);
        try {

            Gson gson = new Gson();
            jsonData = msg[offset];
            // For example, "[{...}]" becomes {"data":[{...}]}, matching the public data field, so
            // Gson can fill it.
            jsonData = "{\"data\":" + jsonData + "}";
            NewLocAlertLogPush newLocAlertLogPush = gson.fromJson(jsonData, NewLocAlertLogPush.class);
            data = newLocAlertLogPush.data;


            if (newLocAlertLogPush != null && data != null && data.size() > 0) {
                imei = data.get(0).imei;
                // A tldTime without ':' is read as a digit string with the hour at chars 8–9 and
                // minutes at 10–11, so "yyyyMMddHHmmss" becomes "HH:mm". A shorter string throws
                // before msg is assigned.
                this.msg = data.get(0).content + "  " + (data.get(0).tldTime.contains(":") ? data.get(0).tldTime : data.get(0).tldTime.substring(8, 10) + ":" + data.get(0).tldTime.substring(10, 12));

                List<LocAlertLogData> list = new ArrayList<LocAlertLogData>();
                list.clear();
                // The empty list created above is replaced by the SDK's list for this imei, which
                // may be null.
                list = LoveSdk.getLoveSdk().getAlertLogs(imei);

                if (list != null && list.size() > 0) {
                    for (LocAlertLogData p : list) {
                        // On a duplicate, the method returns early but imei and msg are already
                        // set, so respond still broadcasts and notifies; only the log append is
                        // skipped.
                        if (p.alertMsgCode == data.get(0).alertMsgCode && p.alertMsgSubcode == data.get(0).alertMsgSubcode) {
                            return;
                        }
                    }
                } else {
                    list = new ArrayList<LocAlertLogData>();
                    list.clear();
                }
                // Only the first record of the push is logged, copied into a new LocAlertLogData.
                list.add(new LocAlertLogData(imei, data.get(0).tldTime, data.get(0).content, data.get(0).alertMsgCode, data.get(0).alertMsgSubcode));
                LoveSdk.getLoveSdk().alertLogs.put(imei, list);

            }
        } catch (Exception e) {
            // On failure, fields set before the exception remain. If msg is still null, respond
            // skips the notification.
            Log.i(CMD, CMD);
        }
    }

    @Override
    public Packet respond(SocketManager sm) {
        // This broadcast is sent even when msg is null or empty.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.localertupdateloc", SocketManager.context, msg, "", imei);

        if (!TextUtils.isEmpty(msg)) {
            // The extra broadcast goes out only while LoveAroundService reports the activity page
            // as shown.
            if (LoveAroundService.isActivityPager) {
                SendBroadcasts.sendBoastcasts("com.teldalia.kt.newlocalertlogpush", SocketManager.context, msg, "", imei);
            }

            NoticeMessage.notifyNewLocAlert(SocketManager.context, "", msg, imei);
        }
        return super.respond(sm);
    }


}

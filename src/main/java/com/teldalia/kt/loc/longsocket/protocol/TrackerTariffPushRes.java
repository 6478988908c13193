/*
 * Receives a pushed tariff result as JSON and stores it in the local database while decoding. On
 * respond it notifies the user, resets a per-wearer preference and broadcasts the status.
 * decodeArgs fills data and respond reads it, so a parse failure leaves data null: respond then
 * skips the notification and preference steps but still broadcasts.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.response.TrackerTariffDataResponseData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NoticeMessage;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class TrackerTariffPushRes extends Packet {
    public static final String CMD = "P_TARIFFS";
    private TrackerTariffDataResponseData data;
    private String jsonData;

    public TrackerTariffPushRes() {
        super(9060, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int start, int num) {
        super.decodeArgs(args, start, num);
        int offset = start;
        // This read sits outside the try, so a missing argument throws out of decodeArgs instead
        // of being logged.
        jsonData = args[offset++];
        Gson gson = new Gson();
        try {
            data = gson.fromJson(jsonData, new TypeToken<TrackerTariffDataResponseData>() {
            }.getType());
            // The insert is inside the try, so if Gson yields null (for example on empty JSON),
            // the exception raised here is only logged.
            LoveAroundDataBase.getInstance(SocketManager.context).insertPhoneBill(data.imei, data.result, "", data.currentTime, data.selType, null);
        } catch (Exception e) {
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        // The notification is posted only when QueryChargeActivity is not the top activity.
        if (!ActivityTaskUtil.isTopActivity(SocketManager.context, "com.teldalia.kt.loc.activity.QueryChargeActivity")) {
            String textPromp = SocketManager.context.getString(R.string.setting_queryf_charge_notify);
            if (data != null) {
                // selType is parsed as a decimal string. For example, "1" gives 1, which picks the
                // flow text, and "2" posts nothing.
                int type = Integer.valueOf(data.selType);
                // type 2 gets no notification; 0 is a charge result, anything else a flow result
                if (type != 2) {
                    textPromp = type == 0 ? SocketManager.context.getString(R.string.setting_queryf_charge_notify)
                            : SocketManager.context.getString(R.string.setting_queryf_flow_notify);
                    NoticeMessage.notifyTariffResult(SocketManager.context, data.imei, textPromp);
                }
            }
        }
        if (data != null) {
            // The preference key joins the prefix with the wearer id looked up from the imei, and
            // its value is reset to 0.
            Utils.setSharedPreferencesAll(SocketManager.context, "", "KEY_TARIFF_S" + LoveSdk.getLoveSdk().getWearerIdFromImei(data.imei), 0);
        }
        // This broadcast goes out whether or not data was decoded, and it carries the status field
        // from the base Packet.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackertariffpush", SocketManager.context, status, "");
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

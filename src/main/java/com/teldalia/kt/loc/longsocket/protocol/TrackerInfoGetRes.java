/*
 * Decodes the server's tracker info reply and caches the device's product, software and firmware
 * versions and 2G support under its IMEI for the rest of the SDK. decodeArgs must run before
 * respond, because respond reads the cached device type and acts only when para was filled. On
 * success, respond may start a request for watch upgrade information.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.response.LoginResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.OkHUtils;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

/**
 * 设备信息
 */
public class TrackerInfoGetRes extends Packet {
    public static final String CMD = "R_Q_TRACKER_INFO";
    private String time;
    private String messageJson;
    private LoginResponseData para;
    private String error;
    private String version;

    public TrackerInfoGetRes() {
        super(9047, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int start, int len) {
        Gson gson = new Gson();
        try {
            // Status sits at the original start index; on success the time follows at start + 1
            // and the JSON at start + 2, otherwise start + 1 holds the error text.
            ++start;
            status = args[start - 1];
            if ("0".equals(status)) {
                time = args[start++];
                messageJson = args[start];
                // Wrapping the raw JSON as the value of a para key lets Gson fill this class's
                // para field from it.
                messageJson = "{\"para\":" + messageJson + "}";
                TrackerInfoGetRes trackerInfo = gson.fromJson(messageJson, TrackerInfoGetRes.class);
                if (trackerInfo != null) {
                    para = trackerInfo.para;
                    //保存设备类型
                    LoveSdk.getLoveSdk().cacheS.put(para.imei, Utils.mFunMap.get(para.productId.toLowerCase()));
                    //保存设备型号
                    LoveSdk.getLoveSdk().deviceTypes.put(para.imei, para.productId);
                    //保存设备版本号
                    LoveSdk.getLoveSdk().infoMap.put(para.imei, para.sVer);
                    //保存设备固件版本号
                    LoveSdk.getLoveSdk().extraMap.put(para.imei, para.fVer);
                    //保存2G支持标记：monetEnabled 为 0 时不支持
                    if (para.monetEnabled == 0) {
                        Utils.setSharedPreferencesAll(SocketManager.context,
                                true, "key_is_not_support2g_" + para.imei, 0);
                    } else {
                        Utils.setSharedPreferencesAll(SocketManager.context,
                                false, "key_is_not_support2g_" + para.imei, 0);
                    }
                }
            } else {
                error = args[start];
            }
        } catch (Exception e) {
            Log.e("SocketManager", "R_Q_TRACKER_INFO ERROR");
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        //设备支持升级手表功能时，请求升级信息
        if (para != null && FunUtils.isTrackerSupportUpgradeWatch(para.imei)) {
            // The device type read here was stored during decodeArgs, so calling respond without a
            // successful decode skips this branch, because para is still null.
            OkHUtils.getUpgradeWatchInfo(LoveSdk.getLoveSdk().deviceTypes.get
                            (para.imei).toLowerCase(), FunUtils.getSVerCode(para.imei),
                    new UpgradeWatchCallBack(SocketManager.context, para.imei));
        }
        return super.respond(sm);
    }
}

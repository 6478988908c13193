/*
 * Processes the server's answer to the login packet. On status "0", decodeArgs reads the version,
 * uuid, token and server time into LoveSdk. It then parses the device list into LoveSdk's per-imei
 * maps, queues follow-up queries for each device, and caches the raw arguments under "REQ". On any
 * other status it keeps an error message. respond then reports connected or disconnected to
 * SocketManager, clears stored passwords for E105 and E108, and notifies listeners by broadcast
 * and through rspHandler.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.os.Message;
import android.util.Log;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.response.LoginResponseData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.utils.DateUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 描述：登录响应
 */
public class ConnectRes extends Packet {

    public static final String CMD = "ARE";
    private String time;
    private String version;
    private String messageJson;//数据json
    private List<LoginResponseData> para;
    private String errMessage;
    private String error;


    public ConnectRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int beginFromArgs, int argsCount) {
        super.decodeArgs(args, beginFromArgs, argsCount);
        int index = beginFromArgs;
        Gson gson = new Gson();
        try {
            // The status, and each value after it, is read in order from beginFromArgs. The order
            // of these reads is the wire layout.
            this.status = args[index++];
            if ("0".equals(status)) {
                this.version = args[index++];
                LoveSdk.getLoveSdk().setUuid(args[index++]);
                LoveSdk.token = args[index++];
                this.time = args[index++];
                LoveSdk.getLoveSdk().extraText = time;
                // extraText first holds the raw time, then is replaced by DateUtil's formatted
                // form. The "" + turns the result into a String.
                LoveSdk.getLoveSdk().extraText = "" + DateUtil.formatDate4Second21(LoveSdk.getLoveSdk().extraText);
                this.messageJson = args[index++];
                // messageJson is a JSON array with one LoginResponseData per device.
                List<LoginResponseData> datas = gson.fromJson(messageJson, new TypeToken<List<LoginResponseData>>() {
                }.getType());
                if (datas != null && datas.size() > 0) {
                    for (LoginResponseData data : datas) {
                        // Each device fills six LoveSdk maps keyed by imei. A null productId,
                        // fnStatus or mrStatus throws here. The catch below only logs it, so later
                        // devices, the command cache and the wearer query are skipped.
                        LoveSdk.getLoveSdk().cacheS.put(data.imei, Utils.mFunMap.get(data.productId.toLowerCase()));
                        LoveSdk.getLoveSdk().deviceTypes.put(data.imei, data.productId);
                        LoveSdk.getLoveSdk().infoMap.put(data.imei, data.sVer);
                        LoveSdk.getLoveSdk().extraMap.put(data.imei, data.fVer);
                        LoveSdk.getLoveSdk().familyNumbers.put(data.imei, data.fnStatus.fns);
                        LoveSdk.getLoveSdk().quietTimes.put(data.imei, data.mrStatus.mrs);
                    }
                    if (!Utils.IS_FOREIGN_VERSION) {
                        MyRunnable stus = new MyRunnable(datas);
                        // run() is called directly, so the queries are queued on this thread
                        // before decodeArgs continues.
                        stus.run();
                    }
                }
                StringBuffer sb = new StringBuffer();
                // All args are joined with "&", from index 0 rather than beginFromArgs. For
                // example, {"a","b","c"} becomes "a&b&c".
                for (int i = 0; i < args.length; i++) {
                    if (i == args.length - 1) {
                        sb.append(args[i]);
                    } else {
                        sb.append(args[i]);
                        sb.append("&");
                    }
                }
                LoveAroundDataBase.getInstance(SocketManager.context).saveCommandCache("REQ", "", sb.toString(), null);
                // The wearer query and tag sync are queued when the activity-pager flag is set or
                // no wearers are loaded yet.
                if (LoveAroundService.isActivityPager || (LoveSdk.getLoveSdk().getWearers() == null)
                        || LoveSdk.getLoveSdk().getWearers().size() < 1) {
                    SocketManager.addWearerQueryPkg();
                    LoveSdk.getLoveSdk().syncDeviceTags();
                }
            } else {
                // index already points past the status, so this reads the second argument after
                // it.
                errMessage = args[index + 1];
            }
        } catch (Exception e) {
            Log.e("connect", String.valueOf(e.getCause() != null ? e.getCause() : e));
            e.getCause();
        }
    }

    class MyRunnable implements Runnable {
        List<LoginResponseData> mData;

        public MyRunnable(List<LoginResponseData> data) {
            mData = data;
        }

        @Override
        public void run() {
            // Each device gets one family-number style query, chosen by capability: CTTS first,
            // then the QQHM60 variant, otherwise the plain query.
            for (LoginResponseData sInfo : mData) {
                if (FunUtils.isTrackerSupportCTTS(sInfo.imei)) {
                    SocketManager.addCTTSQueryPkg(sInfo.imei, true);
                } else if (FunUtils.isTrackerSupportQQHM60(sInfo.imei)) {
                    SocketManager.addNewFamilyNumbersQueryPkg(sInfo.imei);
                } else {
                    SocketManager.addFamilyNumbersQueryPkg(sInfo.imei);
                }
            }
        }
    }

    @Override
    public Packet respond(SocketManager man) {
        if ("0".equals(status)) {
            man.onConnected("");
        } else {
            // The disconnect handling and the disabling of further connection attempts happen only
            // if SocketManager is not already connected.
            if (!SocketManager.isConnected.get()) {
                man.onDisconnected();
                SocketManager.enableConn = false;
            }
            if ("E105".equals(status) || "E108".equals(status)) {
                // For these two codes the saved login name is kept, and password and socket_pass
                // are cleared in the same preferences write.
                String nameex = Utils.getStringSharedPreferences(SocketManager.context, "key_nameex", SocketManager.loginMethod);
                Utils.setSharedPreferencesAll(SocketManager.context, new String[]{nameex, "", ""},
                        new String[]{"key_nameex", "password", "socket_pass"}, SocketManager.loginMethod);
            }
        }

        // The broadcast and IS_CONNECTED = true happen on every status, success or failure.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.connect", SocketManager.context, status, errMessage);
        Utils.IS_CONNECTED = true;

        if (SocketManager.rspHandler != null) {
            Message m = SocketManager.rspHandler.obtainMessage();
            m.what = 1001;
            // errMessage is null on success, so the string concatenation yields "0_null".
            m.obj = status + "_" + errMessage;
            SocketManager.rspHandler.sendMessage(m);
        }

        return super.respond(man);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

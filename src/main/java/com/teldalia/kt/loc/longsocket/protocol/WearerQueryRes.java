package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.TrackerData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reply to Q_WEARER: "R_Q_WEARER&status&id&[wearer, ...]". On success the list replaces the
 * cached wearers, the reply is cached under "Q_WEARER" for offline start, and
 * com.teldalia.kt.wearerQuery carries the status.
 */
public class WearerQueryRes extends Packet {

    public static final String CMD = "R_Q_WEARER";
    private String msg;

    public WearerQueryRes() {
        super(9021, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int start, int length) {
        super.decodeArgs(args, start, length);
        int index = start;
        msg = "";
        try {
            status = args[index++];
            index++;
            if ("0".equals(status)) {
                List<Wearer> list = new Gson().fromJson(args[index], new TypeToken<List<Wearer>>() {
                }.getType());
                CopyOnWriteArrayList<Wearer> wearers = new CopyOnWriteArrayList<Wearer>();
                if (list != null) {
                    wearers.addAll(list);
                }
                LoveSdk sdk = LoveSdk.getLoveSdk();
                if (sdk.trackerData == null) {
                    sdk.trackerData = new TrackerData(wearers);
                } else {
                    sdk.trackerData.mWearers = wearers;
                }
                // The current wearer is re-pointed to the new object with the same imei; without
                // one, getCurrentWearer picks again.
                Wearer current = sdk.currentWearer;
                sdk.currentWearer = null;
                List<String> imeis = new ArrayList<>();
                for (Wearer wearer : wearers) {
                    if (!TextUtils.isEmpty(wearer.imei)) {
                        imeis.add(wearer.imei);
                    }
                    if (!TextUtils.isEmpty(wearer.productId)) {
                        sdk.cacheS.put(wearer.imei, Utils.mFunMap.get(wearer.productId.toLowerCase()));
                        sdk.deviceTypes.put(wearer.imei, wearer.productId);
                    }
                    if (current != null && current.imei != null && current.imei.equals(wearer.imei)) {
                        sdk.currentWearer = wearer;
                    }
                }
                // as after a bind (WearerAddRes): the functions of every wearer decide what the screens offer
                if (imeis.size() > 0) {
                    SocketManager.addGetFunctionFeatureReq(imeis);
                }
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < args.length; i++) {
                    sb.append(args[i]);
                    if (i < args.length - 1) {
                        sb.append("&");
                    }
                }
                LoveAroundDataBase.getInstance(SocketManager.context).saveCommandCache("Q_WEARER", "", sb.toString(), null);
            } else if (index < args.length) {
                msg = args[index];
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearerQuery", SocketManager.context, status, msg);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

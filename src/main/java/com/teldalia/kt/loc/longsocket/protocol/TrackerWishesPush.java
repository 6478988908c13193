/*
 * Handles a wishes (留言) message pushed by the server. It follows the same storing, sorting, URL
 * and latest-time steps as the query reply, but it reads no status field. respond then broadcasts
 * on the same action as the query reply, so listeners handle both alike.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.WishesData;
import com.teldalia.kt.loc.data.response.TrackerWishesResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;

public class TrackerWishesPush extends Packet {

    public static final String CMD = "P_WISHES";
    public String msg;

    public TrackerWishesPush() {
        // Unlike the reply packets, only the command name is passed to the base constructor.
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] arr, int i, int length) {
        super.decodeArgs(arr, i, length);
        try {
            // The first field is the JSON payload itself, with no leading status.
            String arg = arr[i++];
            TrackerWishesResponseData twrd = new Gson().fromJson(arg,
                    TrackerWishesResponseData.class);
            // A null parse result ends decoding with nothing stored.
            if (twrd == null) {
                return;
            }
            if (twrd.list != null && twrd.list.size() > 0) {
                // The list is stored under its first entry's IMEI, replacing any earlier list for
                // that device. Sorting in place afterward also orders the stored list.
                String imei = twrd.list.get(0).imei;
                LoveSdk.getLoveSdk().wishesMap.put(imei, twrd.list);
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Collections.sort(twrd.list, new Comparator<WishesData>() {
                    // 按时间排序
                    @Override
                    public int compare(WishesData lhs, WishesData rhs) {

                        try {
                            // This orders entries from oldest to newest by their parsed
                            // millisecond times. An unparsable time compares as equal.
                            long diff = sdf.parse(lhs.datetime).getTime() - sdf.parse(rhs.datetime).getTime();
                            if (diff > 0) {
                                return 1;
                            }
                            if (diff < 0) {
                                return -1;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                });
                // 使用服务器返回的图片下载地址
                if (!TextUtils.isEmpty(twrd.imageServerUrl)) {
                    // An empty URL leaves the existing download address unchanged. The last sorted
                    // entry's time is then saved under "key_wishes_updatetime" plus the IMEI.
                    Utils.URL_PIC_DOWNLOAD = twrd.imageServerUrl;
                }
                // 保存最新留言的时间
                Utils.setSharedPreferencesAll(
                        SocketManager.context,
                        sdf.parse(twrd.list.get(twrd.list.size() - 1).datetime)
                                .getTime(), "key_wishes_updatetime"
                + imei, 0);
            }
        } catch (Exception e) {
            // Parse or index errors are logged, and whatever was already stored stays in place.
            Log.e(SocketManager.class.getSimpleName(), e.toString());
        }

    }

    @Override
    public Packet respond(SocketManager manager) {
        // This class never assigns msg, and status is whatever the base Packet holds.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackerwishes", SocketManager.context,
                status, msg);
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        return this;
    }

}

/*
 * Handles the reply to the wishes (留言) query. On status "0" it parses a JSON list, keeps it in
 * LoveSdk.wishesMap, sorts it by time, updates the picture download address and saves the newest
 * entry's time. Otherwise it keeps the error message. respond broadcasts status and msg either
 * way.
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

/**
 * 查询留言
 */
public class TrackerWishesGetRes extends Packet {

    public static final String CMD = "R_Q_WISHES";
    public String msg;

    public TrackerWishesGetRes() {
        super(9037, CMD);
    }

    @Override
    public void decodeArgs(String[] arr, int i, int length) {
        super.decodeArgs(arr, i, length);
        try {
            // The status field comes first. On success the next field is JSON, and on failure it
            // is the error message.
            status = arr[i++];
            if (status.equals("0")) {
                String arg = arr[i++];
                TrackerWishesResponseData twrd = new Gson().fromJson(arg,
                        TrackerWishesResponseData.class);
                // Gson returns null for an empty or null argument. In that case nothing is stored
                // and msg stays unset.
                if (twrd == null) {
                    return;
                }
                if (twrd.list != null && twrd.list.size() > 0) {
                    // The whole list is keyed by the IMEI of its first entry. Because the map
                    // holds the same list object, the in-place sort below also orders the stored
                    // copy.
                    String imei = twrd.list.get(0).imei;
                    LoveSdk.getLoveSdk().wishesMap.put(imei, twrd.list);
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Collections.sort(twrd.list, new Comparator<WishesData>() {
                        // 按时间排序
                        @Override
                        public int compare(WishesData lhs, WishesData rhs) {

                            try {
                                // Each comparison parses both datetimes and returns the sign of
                                // their millisecond difference. For example, 10:05:00 sorts after
                                // 10:00:00 on the same day because the difference is 300000. A
                                // parse failure treats the pair as equal.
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
                        // Only a non-empty URL replaces the shared download address. After this,
                        // the last entry, which is the newest after sorting, has its time parsed
                        // and saved under "key_wishes_updatetime" plus the IMEI. A ParseException
                        // there goes to the outer catch and is logged.
                        Utils.URL_PIC_DOWNLOAD = twrd.imageServerUrl;
                    }
                    // 保存最新留言的时间
                    Utils.setSharedPreferencesAll(
                            SocketManager.context,
                            sdf.parse(twrd.list.get(twrd.list.size() - 1).datetime)
                                    .getTime(), "key_wishes_updatetime"
                                    + imei, 0);
                }
            } else {
                // On a non-zero status the list is not touched, and only the message is kept for
                // the broadcast.
                msg = arr[i++];
            }
        } catch (Exception e) {
            Log.e(SocketManager.class.getSimpleName(), e.toString());
        }

    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackerwishes", SocketManager.context,
                status, msg);
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

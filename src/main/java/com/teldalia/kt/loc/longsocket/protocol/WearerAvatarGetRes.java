package com.teldalia.kt.loc.longsocket.protocol;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.FileUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import org.json.JSONObject;

/**
 * Reply to G_WEARER_AVATAR: "status&id&{wearerId}&" followed by the picture bytes, which
 * Packet.decode puts in payload. The picture is saved as HEAD_PATH/<wearerId>.jpg and kept in
 * LoveSdk.mHeadImgMap, where syncHeadImages also puts it.
 */
public class WearerAvatarGetRes extends Packet {

    public static final String CMD = "R_G_WEARER_AVATAR";
    private String msg;
    private String wearerId;

    public WearerAvatarGetRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int start, int length) {
        super.decodeArgs(args, start, length);
        msg = "";
        wearerId = null;
        try {
            status = args[start];
            if ("0".equals(status)) {
                wearerId = new JSONObject(args[start + 2]).optString("wearerId");
            } else if (args.length > start + 2) {
                msg = args[start + 2];
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        if ("0".equals(status) && wearerId != null && payload != null && payload.length > 0) {
            FileUtils.byte2File(payload, Utils.HEAD_PATH, wearerId + ".jpg");
            Bitmap bitmap = BitmapFactory.decodeByteArray(payload, 0, payload.length);
            if (bitmap != null) {
                LoveSdk.mHeadImgMap.put(wearerId, bitmap);
            }
        }
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.weareravatarget", SocketManager.context, status, msg, wearerId);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}

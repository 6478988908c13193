package com.teldalia.kt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A watch's QR code kept in the app's files, with the time it was saved.
 */
public class QrCodeUtils {

    private static File file(Context context, String imei) {
        return new File(context.getFilesDir(), "qrcode_" + imei + ".png");
    }

    /** The saved code, null when there is none. */
    public static Bitmap getQrCode(Context context, String imei) {
        File file = file(context, imei);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public static void saveQrCode(Context context, String imei, Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(file(context, imei));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            SettingsUtil.setQrCodeCreateTime(context, imei,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        } catch (IOException e) {
            Log.e("QrCodeUtils", "save: " + e.getMessage());
        }
    }
}

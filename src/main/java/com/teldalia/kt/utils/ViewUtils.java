package com.teldalia.kt.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

/**
 * Sizes in dp, and calling a number.
 */
public class ViewUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Calls the number; without the CALL_PHONE permission the dialer opens with it. */
    public static void call(Context context, String phone) {
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent;
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            intent = new Intent(Intent.ACTION_CALL, uri);
        } else {
            intent = new Intent(Intent.ACTION_DIAL, uri);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

package com.teldalia.kt.res;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

/**
 * Dialog sizes, network state and folders for the views of this package.
 */
public class Utils {
    public static final String IMAGE_TEMP = com.teldalia.kt.utils.Utils.IMAGE_TEMP;
    /** Downloaded advertising pictures. */
    public static final String ADV_PATH = com.teldalia.kt.utils.Utils.PATH_ROOT + "adv/";

    public static void setParams(WindowManager.LayoutParams params, Context context, double widthScale) {
        com.teldalia.kt.utils.Utils.setParams(params, context, widthScale);
    }

    public static void setParams(WindowManager.LayoutParams params, Context context, double heightScale, double widthScale) {
        com.teldalia.kt.utils.Utils.setParams(params, context, heightScale, widthScale);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

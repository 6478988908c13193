// Stand-in for the Meiqia customer-service SDK (not served): SDK set-up. It only remembers the key and reports success.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;

public class MQConfig {
    private static String appKey;

    public static void init(Context context, String key, OnInitCallback callback) {
        appKey = key;
        if (callback != null) {
            callback.onSuccess(context.getPackageName());
        }
    }
}

// Stand-in for the TopOn (anythink) ads SDK (not served): SDK set-up. No ad network is reached.
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    private static String appId;
    private static String appKey;

    public static void init(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }

    public static void integrationChecking(Context context) {
    }
}

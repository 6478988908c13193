package com.teldalia.kt.utils;

import android.content.Context;

import com.teldalia.kt.data.DataManager;

/**
 * A hit of a watch is stored: the hit reminder is raised.
 */
class HitNotifyCallback implements DataManager.Callback {
    private final Context context;
    private final String imei;
    private final int level;
    private final String childName;

    HitNotifyCallback(Context context, String imei, int level, String childName) {
        this.context = context;
        this.imei = imei;
        this.level = level;
        this.childName = childName;
    }

    @Override
    public void onResult(boolean success, Object result) {
        if (success) {
            DataUtil.notifyHit(context, level, imei, childName);
        }
    }
}

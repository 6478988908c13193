package com.teldalia.kt.app;

import android.app.Application;

import com.baidu.mapapi.BMapManager;

/**
 * Holds the one Baidu map engine of the app, made on first use.
 */
public class AppHelper {
    private static BMapManager mapManager;

    public static synchronized void init(Application application) {
        if (mapManager == null) {
            mapManager = new BMapManager(application);
        }
    }

    public static synchronized BMapManager getMapManager(Application application) {
        init(application);
        return mapManager;
    }
}

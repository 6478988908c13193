// Stand-in for the AMap SDK (not served): offline map manager that holds no packages (remove has nothing to remove).
package com.amap.api.maps.offlinemap;

import android.content.Context;

public class OfflineMapManager {
    public OfflineMapManager(Context context) {
    }

    public void remove(String cityName) {
    }
}

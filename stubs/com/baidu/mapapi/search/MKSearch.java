// Stand-in for the Baidu map SDK (not served): v2 search; reverse geocode answers on the main looper with "lat,lng".
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Locale;

public class MKSearch {
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return true;
    }

    public int reverseGeocode(final GeoPoint point) {
        final MKSearchListener target = listener;
        if (target == null) return -1;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MKAddrInfo info = new MKAddrInfo();
                info.type = 1;
                info.geoPt = point;
                info.strAddr = String.format(Locale.US, "%.6f,%.6f", point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6);
                target.onGetAddrResult(info, 0);
            }
        });
        return 0;
    }
}

// Stand-in for the AMap SDK (not served): geocoder; answers on the main looper, built from the query: reverse answers
// "lat,lng", forward answers an empty list.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** The address is made from the coordinates ("lat,lng"). */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        if (target == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(query.getPoint())),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    /** An address string cannot be resolved here, so the answer is an empty list. */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        if (target == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onGeocodeSearched(new GeocodeResult(new ArrayList<GeocodeAddress>()),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}

// Stand-in for the AMap SDK (not served): the shrunk GeocodeSearch (c); answers on the main looper, built from the query.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;

public class c {
    /** Geocode search listener. */
    public interface a {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private a listener;

    public c(Context context) {
    }

    /** setOnGeocodeSearchListener */
    public void a(a listener) {
        this.listener = listener;
    }

    /** getFromLocationAsyn: the address is made from the coordinates ("lat,lng"). */
    public void b(final RegeocodeQuery query) {
        final a target = listener;
        if (target == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(query.getPoint())),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    /** Forward geocoding: an address string cannot be resolved here, so the answer is an empty list. */
    void geocode(final GeocodeQuery query) {
        final a target = listener;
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

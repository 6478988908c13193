package com.teldalia.kt.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

/**
 * The phone's own position on the old Google main map, from the phone's network and GPS
 * providers, and the bearing from one place to another.
 */
public class LocationHelper2 {
    private static LocationHelper2 instance;
    private final LocationManager manager;
    private LocationListener listener;

    private LocationHelper2(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The one helper; its fixes go to listener. */
    public static synchronized LocationHelper2 getInstance(Context context, LocationListener listener) {
        if (instance == null) {
            instance = new LocationHelper2(context);
        }
        instance.stop();
        instance.listener = listener;
        return instance;
    }

    public void start() {
        if (manager == null || listener == null) {
            return;
        }
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, 30000, 10, listener);
                }
            }
        } catch (SecurityException e) {
            Log.e("LocationHelper2", "no location permission");
        }
    }

    public void stop() {
        if (manager != null && listener != null) {
            manager.removeUpdates(listener);
        }
    }

    /** Bearing (degrees clockwise from north) from one place to another. */
    public static float getBearing(LatLng from, LatLng to) {
        float[] results = new float[2];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[1];
    }
}

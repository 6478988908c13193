package com.teldalia.kt.utils;

import com.teldalia.kt.beens.LocationInfo;

/**
 * Where a new place of a watch is handed to a map screen.
 */
public class LocationNotifier {

    public interface LocationCallback {
        void onLocation(LocationInfo location, String imei);
    }
}

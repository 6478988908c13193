/*
 * Holds one position sample as a time string and coordinates. It can be turned into Google Maps
 * and AMap LatLng objects and sorts in numeric time order.
 */
package com.teldalia.kt.loc.data;

import com.google.android.gms.maps.model.LatLng;

public class TrackerLocData implements Comparable<TrackerLocData> {

    public String time;

    public double lat, lon;
    
    public int locateType;

    public LatLng mGoogleLatLng;

    /**
     * The LatLng is built on the first call and cached, so changes to lat or lon afterwards are
     * not seen until mGoogleLatLng is set back to null.
     */
    public LatLng getGoogleLatLng() {
        if (mGoogleLatLng == null) {
            mGoogleLatLng = new LatLng(lat, lon);
        }

        return mGoogleLatLng;
    }

    public com.amap.api.maps.model.LatLng mLatLng;

    /**
     * Built lazily and cached in the same way as getGoogleLatLng.
     */
    public com.amap.api.maps.model.LatLng getLatLng() {
        if (mLatLng == null) {
            mLatLng = new com.amap.api.maps.model.LatLng(lat, lon);
        }

        return mLatLng;
    }

    public double getLat() {
        return lat;
    }

    public int getLocType() {
        return locateType;
    }

    public double getLon() {
        return lon;
    }

	@Override
	public int compareTo(TrackerLocData another) {
		// time must be a decimal long string, and a null or non-numeric time throws
		// NumberFormatException. For example, "1000" against "999" returns 1 because the
		// comparison is numeric, unlike string order.
		if (Long.parseLong(this.time) > Long.parseLong(another.time)) {
            return 1;
        } else if (Long.parseLong(this.time) == Long.parseLong(another.time)) {
            return 0;
        } else {
            return -1;
        }
	}
}

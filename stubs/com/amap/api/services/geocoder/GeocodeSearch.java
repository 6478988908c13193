// Stand-in for the AMap SDK (not served): geocoder; reverse answers "lat,lng", forward answers an empty list.
package com.amap.api.services.geocoder;

import android.content.Context;

public class GeocodeSearch extends c {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener extends c.a {
    }

    public GeocodeSearch(Context context) {
        super(context);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        a(listener);
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        b(query);
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        geocode(query);
    }
}

// Stand-in for the Google Maps SDK (not served): nothing to initialise.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static int initialize(Context context) throws GooglePlayServicesNotAvailableException {
        return 0;
    }
}

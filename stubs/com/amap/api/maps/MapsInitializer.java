// Stand-in for the AMap SDK (not served): nothing to initialise; sdcardDir is where offline maps would go.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    public static String sdcardDir = "";

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}

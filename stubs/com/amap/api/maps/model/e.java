// Stand-in for the AMap SDK (not served): the shrunk BitmapDescriptorFactory name (e) callers use.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class e {
    private e() {
    }

    /** fromBitmap */
    public static BitmapDescriptor a(Bitmap bitmap) {
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}

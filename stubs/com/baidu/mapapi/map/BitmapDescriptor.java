// Stand-in for the Baidu map SDK (not served): a marker image (bitmap, resource id, asset or view), not drawn.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptor {
    private Bitmap bitmap;
    final int resourceId;
    final String asset;
    final View view;

    BitmapDescriptor(Bitmap bitmap, int resourceId, String asset, View view) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.asset = asset;
        this.view = view;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null) bitmap.recycle();
        bitmap = null;
    }
}

/*
 * A plain holder with public fields for a bitmap, two file paths and an int type, which starts at
 * 0.
 */
package com.teldalia.kt.loc.data;

import android.graphics.Bitmap;

public class DialCustomBean {

    public Bitmap bitmap;
    public String bitmapPath;
    public String frontPath;
    public int type = 0;
}

package com.teldalia.kt.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Pictures of the QR code screen.
 */
public class BitmapUtil {

    /** The code with the icon drawn in its middle, a fifth of its width. */
    public static Bitmap setHeadIcon(Bitmap code, Bitmap icon) {
        if (icon == null) {
            return code;
        }
        Bitmap result = code.copy(Bitmap.Config.ARGB_8888, true);
        int size = result.getWidth() / 5;
        int left = (result.getWidth() - size) / 2;
        int top = (result.getHeight() - size) / 2;
        new Canvas(result).drawBitmap(icon, null, new Rect(left, top, left + size, top + size), null);
        return result;
    }
}

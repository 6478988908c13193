package com.teldalia.kt.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teldalia.kt.ui.MarkerIcons;

/**
 * Map markers of the old screens: the child's marker icon, with the small icon of how the place
 * was found (GPS, AGPS, WiFi) in its lower right corner, or with the child's picture.
 */
public class BitmapUtils {

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /** A drawable drawn on a bitmap of its own size (48dp square when it has none). */
    private static Bitmap toBitmap(Context context, Drawable drawable) {
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : dp(context, 48);
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : dp(context, 48);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap getBitmap(Context context, int resId) {
        return toBitmap(context, context.getResources().getDrawable(resId));
    }

    public static Bitmap getMarkerBitmap(Context context, int resId) {
        return getBitmap(context, resId);
    }

    public static Bitmap getNormalMarker(Context context, int resId) {
        return getBitmap(context, resId);
    }

    /** The selected child's marker, a fifth larger than the others. */
    public static Bitmap getSelectedMarker(Context context, int resId) {
        Bitmap bitmap = getBitmap(context, resId);
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 6 / 5, bitmap.getHeight() * 6 / 5, true);
    }

    /** The icon with the badge (may be null) in its lower right corner, a third of its size. */
    public static Bitmap mergeIcons(Context context, Drawable icon, Drawable badge) {
        Bitmap bitmap = toBitmap(context, icon);
        if (badge != null) {
            Canvas canvas = new Canvas(bitmap);
            int size = bitmap.getWidth() / 3;
            badge.setBounds(bitmap.getWidth() - size, bitmap.getHeight() - size, bitmap.getWidth(), bitmap.getHeight());
            badge.draw(canvas);
        }
        return bitmap;
    }

    /** The marker icon with the child's picture (may be null) drawn in its upper part. */
    public static Bitmap createMarkerBitmap(Context context, Drawable icon, Bitmap picture) {
        Bitmap bitmap = toBitmap(context, icon);
        if (picture != null) {
            int size = bitmap.getWidth() * 2 / 3;
            int left = (bitmap.getWidth() - size) / 2;
            new Canvas(bitmap).drawBitmap(picture, null, new Rect(left, left / 2, left + size, left / 2 + size), null);
        }
        return bitmap;
    }

    /** The child's picture as a 48dp marker. */
    public static Bitmap createMarkerBitmap(Context context, Bitmap picture) {
        int size = dp(context, 48);
        return Bitmap.createScaledBitmap(picture, size, size, true);
    }

    public static Bitmap makeMarkerBitmap(Context context, Bitmap picture) {
        return createMarkerBitmap(context, picture);
    }

    public static Drawable toDrawable(Resources resources, Bitmap bitmap) {
        return new BitmapDrawable(resources, bitmap);
    }

    /** The child's marker icon (by its marker number) with the badge (may be null) as a view. */
    public static View createMarkerView(Context context, int markPickId, Drawable badge) {
        FrameLayout layout = new FrameLayout(context);
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(MarkerIcons.ICONS[markPickId]);
        layout.addView(iconView);
        if (badge != null) {
            ImageView badgeView = new ImageView(context);
            badgeView.setImageDrawable(badge);
            int size = dp(context, 16);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size,
                    android.view.Gravity.RIGHT | android.view.Gravity.BOTTOM);
            layout.addView(badgeView, params);
        }
        return layout;
    }

    public static View createIconView(Context context, Drawable icon) {
        ImageView view = new ImageView(context);
        view.setImageDrawable(icon);
        return view;
    }
}

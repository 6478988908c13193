package com.teldalia.kt;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

/**
 * Downloads the insurer's ad picture off the main thread, sizes it to the screen's width, then lets
 * the screen show it.
 */
class AdImageLoader implements Runnable {
    private final ActivityInsureAdv activity;

    AdImageLoader(ActivityInsureAdv activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        if (activity.insuranceCompany != null && activity.insuranceCompany.getAdUrl().length() > 0) {
            bitmap = activity.downloadBitmap(activity.insuranceCompany.getAdUrl());
        }
        if (bitmap != null) {
            ActivityInsureAdv.adBitmap = bitmap;
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            activity.adLayoutParams = new LinearLayout.LayoutParams(width, bitmap.getHeight() * width / bitmap.getWidth());
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showAd();
            }
        });
    }
}

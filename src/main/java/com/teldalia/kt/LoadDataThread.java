package com.teldalia.kt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.teldalia.kt.beens.Child;

/**
 * Loads each watch's saved image into ActivityPager.childBitmaps; an image not on the phone is asked
 * from the server.
 */
class LoadDataThread extends Thread {
    private final ActivityPager activity;

    LoadDataThread(ActivityPager activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (Child child : new java.util.ArrayList<Child>(ActivityPager.children)) {
            String imageUrl = child.getImageUrl();
            Bitmap bitmap = TextUtils.isEmpty(imageUrl) ? null : BitmapFactory.decodeFile(imageUrl);
            if (bitmap != null) {
                ActivityPager.childBitmaps.put(child.getImei(), bitmap);
            } else {
                ActivityPager.loadChildImage(child, activity);
            }
        }
    }
}

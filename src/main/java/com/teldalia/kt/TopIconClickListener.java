package com.teldalia.kt;

import android.view.View;

import com.teldalia.kt.ui.AnimationHelper;

/**
 * The arrow over the map: folds the row of seven icons away or opens it again, turning the arrow,
 * and shows or hides the guide text with it.
 */
class TopIconClickListener implements View.OnClickListener {
    private final BaseMapFragment fragment;

    TopIconClickListener(BaseMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        boolean open = fragment.sevenIconLayout.getVisibility() == View.VISIBLE;
        fragment.sevenIconLayout.setVisibility(open ? View.GONE : View.VISIBLE);
        fragment.topIcon.startAnimation(open ? AnimationHelper.rotate(180.0F, 0.0F, 200) : AnimationHelper.rotate(0.0F, 180.0F, 200));
        fragment.onListenerAction(v.getId(), -1);
    }
}

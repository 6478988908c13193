package com.teldalia.kt;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the animated button when its animation is over.
 */
class CallOutAnimationListener implements Animation.AnimationListener {
    private final BaseMapFragment fragment;

    CallOutAnimationListener(BaseMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.callOutButton2.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

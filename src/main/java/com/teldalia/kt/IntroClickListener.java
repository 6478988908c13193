package com.teldalia.kt;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Steps through the intro pages laid over the main screen; after the last one the intro is removed
 * and not shown again.
 */
class IntroClickListener implements View.OnClickListener {
    private final ActivityPager activity;

    IntroClickListener(ActivityPager activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.introContainer == null) {
            return;
        }
        activity.introContainer.removeView(activity.introPage);
        activity.introIndex++;
        if (activity.introIndex < activity.introLayouts.length) {
            activity.introPage = (FrameLayout) activity.getLayoutInflater().inflate(activity.introLayouts[activity.introIndex], null);
            activity.introPage.setOnClickListener(this);
            activity.introContainer.addView(activity.introPage);
        } else {
            activity.introContainer.removeView(activity.introBackground);
            activity.introIndex = 0;
            ActivityPager.hasShownIntro = true;
            activity.setGuideFirst(true);
        }
    }
}

package com.teldalia.kt.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The map screen's small animations.
 */
public class AnimationHelper {
    private static float density = 1f;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Turns a view from one angle to another about its centre; the end angle is kept. */
    public static Animation rotate(float from, float to, int duration) {
        RotateAnimation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Lifts the animated view by the target view's height (40 dp when the target is not laid out)
     * and reports the end to the listener.
     */
    public static Animation slide(int duration, View target, Animation.AnimationListener listener) {
        float dy = target != null && target.getHeight() > 0 ? target.getHeight() : 40 * density;
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -dy);
        animation.setDuration(duration);
        animation.setAnimationListener(listener);
        return animation;
    }
}

package com.teldalia.kt.res.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Moves the buttons of a ComposerLayout out from its centre onto a circle and back.
 * The last button (correct the position) is offered only for a located watch (loc type not 0).
 */
public class Animations {
    private final ViewGroup layout;
    private final int loc;
    private final int radius;
    private int locType;

    /**
     * @param loc where the buttons fan out: 8 all around the centre; 1..7 a half circle
     *            (1, 2, 3 upwards, 4 right, 5, 6, 7 downwards).
     */
    public Animations(ViewGroup layout, int loc, int radius, int locType) {
        this.layout = layout;
        this.loc = loc;
        this.radius = radius;
        this.locType = locType;
    }

    public void setLocType(int type) {
        this.locType = type;
    }

    private double startAngle() {
        switch (loc) {
            case 1:
            case 2:
            case 3:
                return Math.PI;
            case 4:
                return -Math.PI / 2;
            default:
                return 0;
        }
    }

    public void startAnimationsIn(int durationMillis) {
        int count = layout.getChildCount();
        double span = loc == 8 ? 2 * Math.PI : Math.PI;
        double step = loc == 8 ? span / Math.max(count, 1) : span / Math.max(count - 1, 1);
        for (int i = 0; i < count; i++) {
            View child = layout.getChildAt(i);
            boolean enabled = i < count - 1 || locType != 0;
            child.setVisibility(View.VISIBLE);
            child.setEnabled(enabled);
            child.setAlpha(enabled ? 1f : 0.4f);
            double angle = startAngle() + i * step - Math.PI / 2;
            child.setTranslationX(0);
            child.setTranslationY(0);
            child.animate().translationX((float) (radius * Math.cos(angle)))
                    .translationY((float) (radius * Math.sin(angle)))
                    .setDuration(durationMillis).start();
        }
    }

    public void startAnimationsOut(int durationMillis) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            final View child = layout.getChildAt(i);
            child.animate().translationX(0).translationY(0).setDuration(durationMillis)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            child.setVisibility(View.INVISIBLE);
                        }
                    }).start();
        }
    }
}

package com.teldalia.kt;

import android.view.View;

/**
 * The back bar of the insurance screen: closes it with the slide-out transition.
 */
class BackClickListener2 implements View.OnClickListener {
    private final ActivityInsureAdv activity;

    BackClickListener2(ActivityInsureAdv activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
    }
}

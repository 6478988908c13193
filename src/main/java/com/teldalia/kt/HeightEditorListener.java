package com.teldalia.kt;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key in the height field moves on to the weight field.
 */
class HeightEditorListener implements TextView.OnEditorActionListener {
    private final ActivityAddChild activity;

    HeightEditorListener(ActivityAddChild activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        activity.weightInput.requestFocus();
        return true;
    }
}

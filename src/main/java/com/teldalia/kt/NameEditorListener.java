package com.teldalia.kt;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key in the name field moves on to the height field.
 */
class NameEditorListener implements TextView.OnEditorActionListener {
    private final ActivityAddChild activity;

    NameEditorListener(ActivityAddChild activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        activity.heightInput.requestFocus();
        return true;
    }
}

package com.teldalia.kt;

import android.view.View;

/**
 * The account shown on the password screen is not edited there: focus goes on to the old password.
 */
class Notifier implements View.OnFocusChangeListener {
    private final ActivityChangePassword activity;

    Notifier(ActivityChangePassword activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && activity.oldPasswordEdit != null) {
            activity.oldPasswordEdit.requestFocus();
        }
    }
}

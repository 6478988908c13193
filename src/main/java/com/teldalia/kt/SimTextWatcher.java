package com.teldalia.kt;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The watch number counts as filled when not empty; the send-code button is enabled once both the
 * IMEI and the watch number are filled (not while the resend countdown runs).
 */
class SimTextWatcher implements TextWatcher {
    private final ActivityAddChild activity;

    SimTextWatcher(ActivityAddChild activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.phoneFilled = s.toString().trim().length() > 0;
        if (!activity.countingDown) {
            activity.setSendButtonEnabled(activity.phoneFilled && activity.imeiFilled);
        }
    }
}

package com.teldalia.kt;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The IMEI counts as filled at 15 characters; the send-code button is enabled once both the IMEI
 * and the watch number are filled (not while the resend countdown runs).
 */
class ImeiTextWatcher implements TextWatcher {
    private final ActivityAddChild activity;

    ImeiTextWatcher(ActivityAddChild activity) {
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
        activity.imeiFilled = s.toString().trim().length() == 15;
        if (!activity.countingDown) {
            activity.setSendButtonEnabled(activity.phoneFilled && activity.imeiFilled);
        }
    }
}

package com.teldalia.kt;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typing in the validation code field clears the error shown on it.
 */
class AuthTextWatcher implements TextWatcher {
    private final ActivityAddChild activity;

    AuthTextWatcher(ActivityAddChild activity) {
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
        if (s.length() > 0) {
            activity.authCodeInput.setError(null);
        }
    }
}

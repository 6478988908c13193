package com.teldalia.kt;

import android.view.View;
import android.widget.EditText;

/**
 * Password fields: spaces typed around a password are dropped when the field is left.
 */
class ProductSupport implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && v instanceof EditText) {
            EditText edit = (EditText) v;
            String text = edit.getText().toString();
            if (!text.equals(text.trim())) {
                edit.setText(text.trim());
            }
        }
    }
}

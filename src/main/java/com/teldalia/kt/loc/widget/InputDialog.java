/*
 * Numeric-entry dialog. buildDialog fills the title and the pre-filled input, optionally relabels
 * the two buttons, and passes the raw text to a PriorityListener when OK is tapped. Both buttons
 * close the dialog, while outside taps and back do not.
 */
package com.teldalia.kt.loc.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.Utils;

public class InputDialog extends Dialog {

    private Context context;
    private TextView titleView;
    private TextView stepView;
    private EditText inputField;

    public InputDialog(Context context) {
        super(context, R.style.InputDialog);
        this.context = context;
    }

    public InputDialog buildDialog(String message, String title, String inputStr, String sureTxt, String cancelTxt,
                                   final PriorityListener listener, int inputType) {
        setContentView(R.layout.dialog_input);
        Utils.setParams(getWindow().getAttributes(), context, 0.8d);
        titleView = findViewById(R.id.dcon_title);
        titleView.setText(title);
        inputField = (EditText) findViewById(R.id.target_input_view);
        // inputStr must parse as an int, because Integer.valueOf throws NumberFormatException for
        // "abc" or "" and fails on null. A parsed 1 is replaced, so "1" and also "01" show 10000,
        // while "2" stays "2".
        if (Integer.valueOf(inputStr) == 1) {
            inputStr = "10000";
        }
        inputField.setText(inputStr);
        inputField.setInputType(inputType);
        // Places the cursor after the pre-filled text.
        inputField.setSelection(inputField.length());
        findViewById(R.id.tv_step).setVisibility(View.VISIBLE);
        TextView ok = (TextView) findViewById(R.id.btn_ok);
        // A null label keeps the text defined in the layout; this holds for both buttons.
        if (sureTxt != null) {
            ok.setText(sureTxt);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the untrimmed text and then closes the dialog. The listener is not
                // null-checked.
                listener.refreshPriorityUI(inputField.getText().toString());
                dismiss();
            }
        });
        TextView cancel = (TextView) findViewById(R.id.btn_cancel);
        if (cancelTxt != null) {
            cancel.setText(cancelTxt);
        }
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCancelable(false);
        return this;
    }

    /**
     * Returns null until buildDialog has run.
     */
    public EditText getInputView() {
        return inputField;
    }


    public interface PriorityListener {
        void refreshPriorityUI(String str);
    }
}

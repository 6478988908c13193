package com.teldalia.kt.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message, one text field and OK / cancel.
 */
public class InputDialog extends Dialog {

    public interface ClickListenerInterface {
        void doConfirm(Dialog dialog, String text);

        void doCancel(Dialog dialog);
    }

    public InputDialog(Context context) {
        super(context);
    }

    public InputDialog setup(String title, String message, String text, String okText, String cancelText,
                             final ClickListenerInterface listener, int inputType) {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        setTitle(title);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        layout.addView(messageView);
        final EditText input = new EditText(context);
        input.setInputType(inputType);
        input.setText(text);
        layout.addView(input);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.doCancel(InputDialog.this);
            }
        });
        Button ok = new Button(context);
        ok.setText(okText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.doConfirm(InputDialog.this, input.getText().toString().trim());
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        layout.addView(buttons);
        setContentView(layout);
        return this;
    }
}

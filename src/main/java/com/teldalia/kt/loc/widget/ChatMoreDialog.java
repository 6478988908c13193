/*
 * Presents a bottom sheet with location, delete-all and cancel actions. Location and delete are
 * passed to a listener, while cancel only dismisses. The constructor only stores the context, so
 * setupDialog must run before show to inflate the layout and wire the buttons. A listener should
 * be set before any button is tapped.
 */
package com.teldalia.kt.loc.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.Utils;

public class ChatMoreDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView locButton;
    private TextView deleteButton;
    private TextView cancelButton;

    private OnChatMoreClickListener listener;

    public ChatMoreDialog(@NonNull Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
    }

    private void bindViews() {
        locButton = (TextView) findViewById(R.id.chat_loc);
        deleteButton = (TextView) findViewById(R.id.chat_delete);
        cancelButton = (TextView) findViewById(R.id.chat_cancel);

        locButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public ChatMoreDialog setupDialog() {
        setContentView(R.layout.layout_chat_more);
        LayoutParams params = getWindow().getAttributes();
        Utils.setParams(params, context, 1.0);
        // Views are looked up only after setContentView, since findViewById finds nothing before
        // the layout is inflated.
        bindViews();
        setCanceledOnTouchOutside(false);
        // With outside touches and back both disabled, the cancel button is the dialog's own way
        // to close, because location and delete leave it open.
        setCancelable(false);
        getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    public void setOnChatMoreClickListener(OnChatMoreClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chat_loc) {
            listener.onLocationClick();
        } else if (v.getId() == R.id.chat_delete) {
            listener.deleteAll();
        } else if (v.getId() == R.id.chat_cancel) {
            dismiss();
        }
    }

    public interface OnChatMoreClickListener {
        void onLocationClick();

        void deleteAll();
    }
}

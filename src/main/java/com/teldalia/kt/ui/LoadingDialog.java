package com.teldalia.kt.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small waiting dialog: a turning icon (a spinner until an icon is set) and a message.
 */
public class LoadingDialog extends Dialog {
    private final ProgressBar progressBar;
    private final ImageView iconView;
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context);
        iconView = new ImageView(context);
        iconView.setVisibility(ImageView.GONE);
        messageView = new TextView(context);
        messageView.setPadding(pad, 0, 0, 0);
        root.addView(progressBar);
        root.addView(iconView);
        root.addView(messageView);
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessageText(CharSequence message) {
        setMessage(message);
    }

    /** Shows the icon turning in place of the spinner. */
    public LoadingDialog setIcon(int resId) {
        progressBar.setVisibility(ProgressBar.GONE);
        iconView.setImageResource(resId);
        iconView.setVisibility(ImageView.VISIBLE);
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        iconView.startAnimation(rotate);
        return this;
    }

    public LoadingDialog withIcon(int resId) {
        return setIcon(resId);
    }

    public LoadingDialog setIconRes(int resId) {
        return setIcon(resId);
    }

    public LoadingDialog setIconResource(int resId) {
        return setIcon(resId);
    }

    public void setImageResource(int resId) {
        setIcon(resId);
    }
}

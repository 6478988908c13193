/*
 * Shows a non-cancelable loading dialog whose image spins with the sm_round_loading animation,
 * plus an optional message line. startLoading inflates the layout that setMessage and
 * setMessageTextSize look up, so it must be called before those two. Although cancel is disabled,
 * the back key still dismisses the dialog because onKeyDown handles every key itself.
 */
package com.teldalia.sm.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.sm.R;
import com.teldalia.sm.utils.Utils;

public class CustomProgressDialog extends Dialog {

    private ImageView loadingView;

    private Context context;

    public CustomProgressDialog(Context context) {
        this(context, R.style.RefreshProgressDialog);
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Takes a drawable resource id for the spinning image and returns this, so a message can be
     * chained, as in startLoading(id).setMessage(text).
     */
    public CustomProgressDialog startLoading(int res) {
        setContentView(R.layout.refresh_dialog);
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        Utils.setParams(localLayoutParams, context, 1d, 1d);
        loadingView = (ImageView) findViewById(R.id.loadingImageView);
        if (loadingView != null) {
            // Clears any rotation still attached from an earlier call before the new one starts.
            loadingView.clearAnimation();
        }

        loadingView.setBackgroundResource(res);

        Animation rotateAnimation = AnimationUtils.loadAnimation(context,
                R.anim.sm_round_loading);
        // Fill-after keeps the image at its final rotation if the animation ends instead of
        // snapping back.
        rotateAnimation.setFillAfter(true);
        loadingView.startAnimation(rotateAnimation);
        setCancelable(false);

        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Returns this so it can follow startLoading in one chain; setMessageTextSize returns nothing
     * and cannot be chained.
     */
    public CustomProgressDialog setMessage(String msg) {
        ((TextView) findViewById(R.id.tv_loadingmsg)).setText(msg);
        return this;
    }

    public void setMessageTextSize(float size) {
        ((TextView) findViewById(R.id.tv_loadingmsg)).setTextSize(size);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for every key consumes all key events; back also dismisses the dialog
        // even though it is not cancelable.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
        }
        return true;
    }

}

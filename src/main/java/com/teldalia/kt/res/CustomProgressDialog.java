/*
 * Shows a full-size, non-cancelable loading dialog whose image background plays as a frame
 * animation, with an optional percentage label. Callers build it with createDialog or
 * createEsimDialog, which install refresh_dialog, before calling setMessage or setTextSize, since
 * those look up a view from that layout.
 */
package com.teldalia.kt.res;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.loc.R;

public class CustomProgressDialog extends Dialog {
    /**
     * 滚动图标显示的ImageView
     */
    private ImageView mLoadImage;

    private TextView dia_progress;

    private Context context;

    public CustomProgressDialog(Context context) {
        this(context, R.style.RefreshProgressDialog);
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public CustomProgressDialog createDialog(int type) {
        setContentView(R.layout.refresh_dialog);
        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        // Passes 1.0 for both arguments, unlike ConfirmDialog's single 0.9.
        Utils.setParams(windowLayoutParams, context, 1.0, 1.0);
        mLoadImage = (ImageView) findViewById(R.id.loadingImageView);
        if (mLoadImage != null) {
            mLoadImage.clearAnimation();
        }
        // The image's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable drawable = (AnimationDrawable) mLoadImage.getBackground();
        drawable.start();
        // Not cancelable, yet onKeyDown still lets Back close the dialog.
        setCancelable(false);
        return this;
    }

    public CustomProgressDialog createEsimDialog(int type) {
        setContentView(R.layout.refresh_dialog);
        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        Utils.setParams(windowLayoutParams, context, 1.0, 1.0);
        mLoadImage = (ImageView) findViewById(R.id.loadingImageView);
        // Only this builder sets dia_progress, so setProgress does nothing after createDialog.
        dia_progress = (TextView) findViewById(R.id.dia_progress);
        dia_progress.setVisibility(View.VISIBLE);
        if (mLoadImage != null) {
            mLoadImage.clearAnimation();
        }
        AnimationDrawable drawable = (AnimationDrawable) mLoadImage.getBackground();
        drawable.start();
        setCancelable(false);
        return this;
    }

    @Override
    public void dismiss() {
        // Clears any view animation on the image before closing.
        if (mLoadImage != null) {
            mLoadImage.clearAnimation();
        }
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns true, and Back calls dismiss directly, bypassing setCancelable(false).
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                break;
        }
        return true;
    }

    /**
     * [Summary] setMessage 提示内容
     *
     * @param strMessage
     * @return
     */
    public CustomProgressDialog setMessage(String strMessage) {
        // Must follow a builder call, which installs the layout holding tv_loadingmsg.
        TextView tvMsg = (TextView) this.findViewById(R.id.tv_loadingmsg);
        tvMsg.setText(strMessage);
        return this;
    }

    /**
     * 设置文字大小
     */
    public void setTextSize(float size) {
        TextView tvMsg = (TextView) this.findViewById(R.id.tv_loadingmsg);
        tvMsg.setTextSize(size);
    }

    public void setProgress(String progress) {
        if (dia_progress != null) {
            // Appends the percent sign, so "42" shows as "42%".
            dia_progress.setText(progress + "%");
        }
    }
}

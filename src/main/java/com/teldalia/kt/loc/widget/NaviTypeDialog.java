/*
 * Dialog offering a choice between driving and walking navigation. Unlike the buildDialog-style
 * dialogs, its constructor sets the content, window parameters and click handlers, so it can be
 * shown right after construction. Tapping an option reports a type code to the listener and closes
 * the dialog.
 */
package com.teldalia.kt.loc.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.Utils;

public class NaviTypeDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private OnClickListener listener;

    public NaviTypeDialog(Activity activity, OnClickListener listener) {
        super(activity, R.style.CustomProgressDialog);
        this.activity = activity;

        this.setCancelable(false);
        this.setContentView(R.layout.dialog_navi_type);
        Utils.setParams(getWindow().getAttributes(), activity, 0.0, 1.0);
        this.listener = listener;
        findViewById(R.id.navi_drive_tv).setOnClickListener(this);
        findViewById(R.id.navi_walk_tv).setOnClickListener(this);
    }

    @SuppressLint("SdCardPath")
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.navi_drive_tv) {
            listener.onClick(1);
        } else if (viewId == R.id.navi_walk_tv) {
            listener.onClick(0);
        }
        dismiss();
    }

    /**
     * Back dismisses the dialog despite setCancelable(false), and returning false marks the key as
     * not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                return false;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface OnClickListener {
        void onClick(int type);
    }
}

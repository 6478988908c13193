/*
 * A non-cancelable dialog with two photo choices. A tap reports 0 for back_photo or 1 for
 * before_photo to OnChooseListener, then closes the dialog.
 */
package com.teldalia.kt.loc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.Utils;

public class PhotoTypeDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private OnChooseListener chooseListener;

    /**
     * chooseListener must be non-null, as onClick calls it without a check.
     */
    public PhotoTypeDialog(Activity context, OnChooseListener chooseListener) {
        super(context, R.style.CustomProgressDialog);
        this.activity = context;
        this.setCancelable(false);
        this.setContentView(R.layout.dialog_photo_type);
        Utils.setParams(getWindow().getAttributes(), context, 0.4, 0.8);
        this.chooseListener = chooseListener;
        findViewById(R.id.back_photo).setOnClickListener(this);
        findViewById(R.id.before_photo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_photo) {
            chooseListener.onChoose(0);
        } else if (id == R.id.before_photo) {
            chooseListener.onChoose(1);
        }
        this.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Since the dialog is not cancelable, the back key is handled here. It dismisses the
        // dialog and returns false, so the event is not reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface OnChooseListener {
        void onChoose(int which);
    }
}

/*
 * Shows a modal chooser with three add buttons. The UFO button launches a scanner activity by
 * class name, and any button or the back key closes the dialog.
 */
package com.teldalia.kt.loc.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.Utils;

public class AddDeviceDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;

    public AddDeviceDialog(Activity context) {
        super(context, R.style.CustomProgressDialog);
        this.mActivity = context;
        // Because the dialog is not cancelable, neither an outside touch nor back closes it
        // through the default path, so onKeyDown handles back itself.
        setCancelable(false);
        setContentView(R.layout.dialog_add_device);
        LayoutParams params = getWindow().getAttributes();
        Utils.setParams(params, context, 0.4, 0.8);

        findViewById(R.id.btn_add_wearer).setOnClickListener(this);
        findViewById(R.id.btn_add_ufo).setOnClickListener(this);
        findViewById(R.id.btn_add_phone).setOnClickListener(this);
    }

    @Override
    @SuppressLint("SdCardPath")
    public void onClick(View v) {
        // only the UFO button opens a screen; every button closes the dialog
        if (v.getId() == R.id.btn_add_ufo) {
            Intent intent = new Intent();
            // The target is named by a string, so the activity is resolved only when startActivity
            // runs, not at compile time.
            intent.setClassName(mActivity, "com.teldalia.sm.activity.SMScanCodeActivity");
            mActivity.startActivity(intent);
        }
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            // Returning false after dismissing reports the back key as unhandled.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}

/*
 * A bottom-anchored dialog offering three recording lengths. The tapped row is reported as an
 * index of 0, 1 or 2 rather than as seconds, and the dialog then closes.
 */
package com.teldalia.kt.loc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.Utils;

public class RecordTimeDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    /**
     * This OnClickListener is the nested interface below, which hides the inherited
     * DialogInterface.OnClickListener name inside this class; View.OnClickListener is named in
     * full.
     */
    private OnClickListener chooseListener;

    public RecordTimeDialog(Activity context, OnClickListener chooseListener) {
        super(context, R.style.CustomProgressDialog);
        this.activity = context;
        this.setCancelable(true);
        this.setContentView(R.layout.dialog_record_time);
        Utils.setParams(getWindow().getAttributes(), context, 0, 1.0);
        this.chooseListener = chooseListener;
        findViewById(R.id.record_10s).setOnClickListener(this);
        findViewById(R.id.record_20s).setOnClickListener(this);
        findViewById(R.id.record_40s).setOnClickListener(this);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // record_10s maps to 0, record_20s to 1 and record_40s to 2, so callers must map the index
        // back to a duration.
        if (id == R.id.record_10s) {
            chooseListener.onClick(0);
        } else if (id == R.id.record_20s) {
            chooseListener.onClick(1);
        } else if (id == R.id.record_40s) {
            chooseListener.onClick(2);
        }
        this.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the dialog and returns false, so the key event is not marked as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface OnClickListener {
        void onClick(int which);
    }
}

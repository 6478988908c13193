package com.teldalia.kt;

import android.app.Activity;

import com.teldalia.kt.ui.ConfirmDialog;

/**
 * OK on "exit": every open screen closes.
 */
class ExitListener implements ConfirmDialog.OnConfirmListener {
    private final BaseMapFragment fragment;

    ExitListener(BaseMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirmClick() {
        for (Activity activity : BaseActivity.activityStack) {
            activity.finish();
        }
        fragment.activity.finish();
    }
}

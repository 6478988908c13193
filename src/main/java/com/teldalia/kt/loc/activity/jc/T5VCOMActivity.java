/*
 * Implements the T5VCOMView callbacks and click listener without behaviour: every void method has
 * an empty body, and getContext and getClassName return null, so a presenter calling them gets no
 * UI change.
 */
package com.teldalia.kt.loc.activity.jc;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.teldalia.kt.loc.presenter.jc.T5VCOMView;

public class T5VCOMActivity extends Activity implements T5VCOMView, View.OnClickListener {

    @Override
    public void update2HangUp(boolean hangUp) {

    }

    @Override
    public void userAccept() {

    }

    @Override
    public void notifyFinish() {

    }

    @Override
    public Context getContext() {
        // A caller that uses this as a Context receives null.
        return null;
    }

    @Override
    public void notifyToast(int resId) {

    }

    @Override
    public void notifyToast(String msg) {

    }

    @Override
    public void notifyShowDialog(int resId) {

    }

    @Override
    public void notifyShowDialog(String msg) {

    }

    @Override
    public void notifyDismissDialog() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public String getClassName() {
        return null;
    }

    @Override
    public void updateViewByType(boolean waitOrCall) {
        
    }
}

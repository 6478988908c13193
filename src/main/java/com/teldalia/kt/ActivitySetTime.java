/*
 * Lets the user pick a time and confirm setting it for the child passed as the "child" extra.
 * Clicks go through SetTimeClickListener, and the time button opens a picker seeded from its own
 * text. confirmSetTime shows a dialog naming the child and the chosen time, and that dialog's
 * listener receives the time. showLoading and dismissLoading cover the wait for a reply, and
 * timeReceiver hears command and set-time result broadcasts from onCreate until onDestroy.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.ui.ConfirmDialog;
import com.teldalia.kt.ui.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint({"SimpleDateFormat"})
public class ActivitySetTime extends BaseActivity {
    Button timeButton;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    SimpleDateFormat secondFormat = new SimpleDateFormat("ss");
    // "Z" formats the device's current zone offset, such as "+0800". This value is returned by
    // currentZoneTime.
    private SimpleDateFormat zoneFormat = new SimpleDateFormat("Z");
    Child child;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_time_act);
        com.umeng.message.PushAgent.getInstance(this).onAppStart();
        // The intent must carry this extra, because confirmSetTime reads the child's name.
        this.child = (Child) getIntent().getSerializableExtra("child");
        // Field initializers run before onCreate, so clickListener and timeReceiver, declared
        // further down, already exist when used here.
        findViewById(R.id.line_set_time_act_back).setOnClickListener(this.clickListener);
        findViewById(R.id.btn_set_time_act_save).setOnClickListener(this.clickListener);
        findViewById(R.id.btn_set_time_get_os_time).setOnClickListener(this.clickListener);
        this.timeButton = (Button) findViewById(R.id.sta_time);
        this.timeButton.setOnClickListener(this.clickListener);
        IntentFilter timeFilter = new IntentFilter();
        timeFilter.addAction("com.example.utils.sendcmdRespone");
        timeFilter.addAction("com.example.utils.sendcmdResponeSuccess");
        timeFilter.addAction("com.teldalia.kt.ACTION_SET_TIME_OK");
        timeFilter.addAction("com.teldalia.kt.ACTION_SET_TIME_ERROR");
        // Registered here and unregistered in onDestroy, so replies are handled only while the
        // screen exists.
        registerReceiver(this.timeReceiver, timeFilter);
    }

    View.OnClickListener clickListener = new SetTimeClickListener(this);

    final void confirmSetTime() {
        String selectedTime = this.timeButton.getText().toString();
        new ConfirmDialog(this).create(String.format(getString(R.string.confirm_set_time), new Object[]{this.child.getName(), selectedTime}), getString(R.string.title_hint), new SetTimeConfirmListener(this, selectedTime)).show();
    }

    void showTimePicker(View view) {
        int hour = 0;
        int minute = 0;
        String time = ((Button) view).getText().toString().trim().replace(":", "");
        // "21:05" becomes "2105", giving hour 21 and minute 5. Any other length opens the picker
        // at 00:00.
        if (!("".equals(time) || time.length() != 4)) {
            hour = Integer.parseInt(time.substring(0, 2));
            minute = Integer.parseInt(time.substring(2, 4));
        }
        new TimePickerDialog(this, new SetTimePickerListener(this, view), hour, minute, true).show();
    }

    BroadcastReceiver timeReceiver = new SetTimeReceiver(this);

    /** Entry points of the confirm and reply listeners: the wait dialog while the watch answers. */
    final void showLoading() {
        // Each call builds a new dialog and keeps only the latest, so dismissLoading closes only
        // that one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    final void dismissLoading() {
        // Skips the dismiss when showLoading never ran or the dialog is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(this.timeReceiver);
        super.onDestroy();
    }

    final String currentZoneTime() {
        return this.zoneFormat.format(new Date());
    }

    final void finishWithAnimation() {
        // The transition is set right after finish so that it applies to this exit.
        finish();
        overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        boolean retval;
        if (paramInt == KeyEvent.KEYCODE_BACK) {
            finishWithAnimation();
            retval = true;
        } else {
            retval = super.onKeyDown(paramInt, paramKeyEvent);
        }
        return retval;
    }
}

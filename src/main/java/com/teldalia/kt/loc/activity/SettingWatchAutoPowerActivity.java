/*
 * Lets the user edit a watch's scheduled power-on/off: a start time, an end time, repeat days and
 * an on/off switch, plus a forced-shutdown action. The activity only shows state and forwards
 * taps. SettingWatchAutoPowerPresenter decides what to do and drives the screen back through the
 * ISettingWatchAutoPowerView callbacks: text, enabled state, visibility, progress and confirm
 * dialogs, and toasts. Times are edited in AutoTimeSetActivity, started for a result with request
 * code 0x0A. A reply with result code 0x0B writes the returned times and switch state straight
 * into the views. The presenter is created in onCreate and destroyed and set to null in onDestroy.
 */
package com.teldalia.kt.loc.activity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.ISettingWatchAutoPowerView;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.SettingWatchAutoPowerPresenter;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/*watch autopower */
public class SettingWatchAutoPowerActivity extends BaseActivity implements View.OnClickListener, ISettingWatchAutoPowerView {

    private RelativeLayout rl_time_po, x2no_repeat_ll;
    private ImageView mBtnOnOff;
    private TextView mTimeStart, mTimeEnd, mRepeatTime;
    private LinearLayout onoff_time_ll;
    private Button forced_shutdown_bt;
    /**
     * Created in onCreate and set to null in onDestroy; the click handlers and dialog callbacks
     * below call it without a null check, so they rely on it being set.
     */
    private SettingWatchAutoPowerPresenter settingWatchAutoPowerPresenter;

    /**
     * Binds the widgets and registers this activity as their click listener. The repeat, end and
     * start labels start disabled, so they ignore taps until the presenter enables them through
     * the matching update...Clickable callbacks.
     */
    private void findView() {
        rl_time_po = (RelativeLayout) this.findViewById(R.id.rl_time_po);
        rl_time_po.setOnClickListener(this);
        x2no_repeat_ll = (RelativeLayout) this.findViewById(R.id.x2no_repeat_ll);
        onoff_time_ll = (LinearLayout) this.findViewById(R.id.onoff_time_ll);
        onoff_time_ll.setOnClickListener(this);

        forced_shutdown_bt = (Button) this.findViewById(R.id.forced_shutdown_bt);
        forced_shutdown_bt.setOnClickListener(this);

        mBtnOnOff = (ImageView) this.findViewById(R.id.setting_timing_start_on);
        mBtnOnOff.setOnClickListener(this);
        mTimeStart = (TextView) this.findViewById(R.id.setting_timing_start_starttime_tv);
        mTimeStart.setOnClickListener(this);
        mTimeEnd = (TextView) this.findViewById(R.id.setting_timing_start_stoptime_tv);
        mTimeEnd.setOnClickListener(this);
        mRepeatTime = (TextView) this.findViewById(R.id.setting_timing_start_repeat_tv);
        mRepeatTime.setOnClickListener(this);
        mRepeatTime.setEnabled(false);
        mTimeEnd.setEnabled(false);
        mTimeStart.setEnabled(false);
    }


    private void initTitleBar() {
        TextView mTitleNameView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        mTitleNameView.setText(com.teldalia.kt.R.string.getmore_timingstart);
        ImageView mLeftBtn = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setOnClickListener(this);
        TextView mRightTextBtn = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
        mRightTextBtn.setVisibility(View.GONE);
        mRightTextBtn.setText(getString(com.teldalia.kt.R.string.setting_save));
        mRightTextBtn.setOnClickListener(this);
        ImageView mRightButton = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
        mRightButton.setVisibility(View.GONE);
        mRightButton.setOnClickListener(this);
    }

    /**
     * Sets up the action bar that onCreate uses: the exit icon reaches toBack through onClick, the
     * title shows the timing-start string, and the action text and menu icon are hidden.
     */
    private void initCustomActionBar() {
        findViewById(com.teldalia.kt.R.id.img_exit).setOnClickListener(this);

        TextView mTitleNameView = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
        mTitleNameView.setText(com.teldalia.kt.R.string.getmore_timingstart);

        TextView mRightTextBtn = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        mRightTextBtn.setVisibility(View.GONE);

        ImageView mMore = (ImageView) findViewById(com.teldalia.kt.R.id.img_menu);
        mMore.setVisibility(View.GONE);
    }

    private void toBack() {
        this.finish();
    }


    /**
     * Dismisses any progress dialog still open from notifyShowDialog or the forced-shutdown OK
     * handler before the presenter is released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.dismissProgressDlg();
        settingWatchAutoPowerPresenter.destroy();
        settingWatchAutoPowerPresenter = null;
    }

    /**
     * visible is a View visibility constant (VISIBLE, INVISIBLE or GONE), applied as is.
     */
    @Override
    public void updateForcedShutdownBtVisible(int visible) {
        forced_shutdown_bt.setVisibility(visible);
    }

    @Override
    public void updateX2NoRepeatllVisible(int no_repeat_visible) {

    }

    @Override
    public void updateOnOffTimellVisible(int onOffTimeVisible) {
        onoff_time_ll.setVisibility(onOffTimeVisible);
    }

    /**
     * resid is a drawable resource id for the switch image.
     */
    @Override
    public void updateBtnOnOffBackground(int resid) {
        mBtnOnOff.setImageResource(resid);
    }

    @Override
    public void updateTimeStart(String startTime) {
        mTimeStart.setText(startTime);
    }

    @Override
    public void updateTimeStartClickable(boolean isClickable) {
        mTimeStart.setEnabled(isClickable);
    }

    @Override
    public void updateTimeEnd(String endTime) {
        mTimeEnd.setText(endTime);
    }

    @Override
    public void updateTimeEndClickable(boolean isClickable) {
        mTimeEnd.setEnabled(isClickable);
    }

    @Override
    public void updateRepeatTime(String repeatText) {
        mRepeatTime.setText(repeatText);
    }

    @Override
    public void updateRepeatTimeClickable(boolean isClickable) {
        mRepeatTime.setEnabled(isClickable);
    }

    @Override
    public void notifyToast(String toastString) {
        ToastCustom.getToast(SettingWatchAutoPowerActivity.this).showToast(toastString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyToBack() {
        toBack();
    }


    /**
     * Routes each tap by view id; every branch except the exit one delegates to the presenter.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton ||
                v.getId() == com.teldalia.kt.R.id.img_exit) {
            toBack();
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightButton) {// 保存
            MobclickAgent.onEvent(this, "DSKG");
            // The labels hold the current times: whatever the editor or picker last wrote into
            // them is what gets saved, trimmed.
            settingWatchAutoPowerPresenter.setAutoPower(mTimeStart.getText().toString().trim(), mTimeEnd.getText().toString().trim());
        } else if (v.getId() == R.id.setting_timing_start_on) {// 开关立即生效
            // A tap on the switch saves straight away with the displayed times rather than waiting
            // for the save button.
            settingWatchAutoPowerPresenter.saveAutoPower(mTimeStart.getText().toString().trim(), mTimeEnd.getText().toString().trim());
        } else if (v.getId() == R.id.setting_timing_start_starttime_tv || v.getId() == R.id.rl_time_po) {// 开始时间选择
            // Both the start label and its row open the external editor. The editor receives both
            // times whichever field was tapped, so the start and end taps open the same screen
            // with the same data.
            notifyShowTimePickerDialog(mTimeStart, AutoTimeSetActivity.class);
        } else if (v.getId() == R.id.setting_timing_start_stoptime_tv) {// 结束时间选择
            notifyShowTimePickerDialog(mTimeEnd, AutoTimeSetActivity.class);
        } else if (v.getId() == R.id.setting_timing_start_repeat_tv) {// 重复选择
            // 选择重复日期
            settingWatchAutoPowerPresenter.showLocAlertDialog();
        } else if (v.getId() == R.id.onoff_time_ll) {
            notifyShowTimePickerDialog(mTimeStart, AutoTimeSetActivity.class);
        } else if (v.getId() == R.id.forced_shutdown_bt) {
            MobclickAgent.onEvent(this, "QZGJ");
            // The presenter gets the forced-shutdown request. The command itself is sent only from
            // the OK handler built in notifyShowConfirmDialog.
            settingWatchAutoPowerPresenter.checkAndConfirm();
        }
    }


    /**
     * Order matters: the layout must be set before any view lookup, and the presenter must exist
     * before listeners that call it are attached. initData runs last, so any view callbacks it
     * triggers find the widgets already bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_start_timing);
        settingWatchAutoPowerPresenter = new SettingWatchAutoPowerPresenter(getApplicationContext(), this.getClass().getName(), this);

        initCustomActionBar();

        findView();
        settingWatchAutoPowerPresenter.initData();
    }

    @Override
    public void notifyShowDialog(String str) {
        showProgressDlg(str);
    }


    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    /**
     * Asks for confirmation before a forced shutdown. On OK, with no network only an error toast
     * appears. Otherwise a "sending" progress dialog opens and sendLocateCommand is called; the
     * dialog stays up until notifyDismissDialog or onDestroy dismisses it. Cancel does nothing.
     */
    @Override
    public void notifyShowConfirmDialog() {
        new ConfirmDialog(SettingWatchAutoPowerActivity.this).createDialog(getString(R.string.ok_force),
                getString(com.teldalia.kt.R.string.dialog_title), new ConfirmDialog.OnBttonClick() {

                    @Override
                    public void clickOK() {
                        if (!SocketUtils.hasNetwork(getApplicationContext())) {
                            notifyToast(getString(com.teldalia.kt.R.string.err_network));
                        } else {
                            showProgressDlg(getString(com.teldalia.kt.R.string.is_sending));
                            settingWatchAutoPowerPresenter.sendLocateCommand();
                        }
                    }

                    @Override
                    public void clickcan() {

                    }

                }).show();
    }

    /**
     * Shows a weekday picker seeded with mappingHashMap. OK dismisses it and passes the dialog's
     * map back to setWeekStatus. Cancel only dismisses, so the presenter's week state stays
     * unchanged.
     */
    @Override
    public void notifyShowLocAlertDialog(Map<String, Integer> mappingHashMap) {
        final MyDialog mLocAlertDialog = new MyDialog(SettingWatchAutoPowerActivity.this)
                .createWeekDialog(getString(com.teldalia.kt.R.string.dialog_title), mappingHashMap);
        mLocAlertDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
            @Override
            public void doOk() {
                if (mLocAlertDialog != null && mLocAlertDialog.isShowing()) {
                    mLocAlertDialog.dismiss();
                }
                settingWatchAutoPowerPresenter.setWeekStatus(mLocAlertDialog.getMap());
            }

            @Override
            public void doCancel() {
                if (mLocAlertDialog != null && mLocAlertDialog.isShowing()) {
                    mLocAlertDialog.dismiss();
                }
            }
        });
        mLocAlertDialog.show();
    }

    /**
     * Sends the editor both current times, the days picked and an "enable" flag. The flag comes
     * from the loaded schedule when one exists, otherwise from the switch state as 1 or 0. Request
     * code 0x0A must match the check in onActivityResult.
     */
    private void notifyShowTimePickerDialog(final TextView textView, Class<?> activity) {
        // activity is the editor class to start; both call sites pass AutoTimeSetActivity.
        Intent intent = new Intent(this, activity);
        intent.putExtra("startTime", mTimeStart.getText().toString().trim());
        intent.putExtra("endTime", mTimeEnd.getText().toString().trim());
        intent.putExtra("week", settingWatchAutoPowerPresenter.getWeekStr(settingWatchAutoPowerPresenter.autoPowerWeek));
        if (this.settingWatchAutoPowerPresenter.getAutoPowerData() != null) {
            intent.putExtra("enable", this.settingWatchAutoPowerPresenter.getAutoPowerData().enable);
        } else {
            intent.putExtra("enable", this.settingWatchAutoPowerPresenter.isSwitchOn() ? 1 : 0);
        }
        startActivityForResult(intent, 0x0A);
    }

    /**
     * The presenter uses this inline 24-hour picker to ask for a time. The chosen hour and minute
     * are formatted by Utils.getFormartTime and written into view, which must be a TextView or the
     * cast fails.
     */
    @Override
    public void notifyShowTimePickerDialog(final View view, int currentHourOfDay, int currentMinute) {
        TimePickerDialog mTimePickerDialog = new TimePickerDialog(SettingWatchAutoPowerActivity.this, TimePickerDialog.THEME_HOLO_LIGHT,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        String times = Utils.getFormartTime(hourOfDay, minute);
                        ((TextView) view).setText(times);
                    }
                }, currentHourOfDay, currentMinute, true) {
            // Clearing focus from the dialog window before the default button handling makes the
            // picker commit a value still being typed into its field, so onTimeSet receives it.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog instanceof TimePickerDialog) {
                    TimePickerDialog timePickerDialog = (TimePickerDialog) dialog;
                    //clean focus
                    timePickerDialog.getWindow().getDecorView().clearFocus();
                }
                super.onClick(dialog, which);
            }
        };
        mTimePickerDialog.show();
    }

    /**
     * Only the editor's reply (request 0x0A, result 0x0B) is handled; any other result leaves the
     * views as they were. Each extra is applied only when present, so the editor may return just
     * some fields. Example: extras startTime="07:00" and state=false set the start label and show
     * the off switch, leaving the end time unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x0A && resultCode == 0x0B) {
            if (data != null && data.getExtras() != null) {
                if (data.getExtras().containsKey("startTime")) {
                    mTimeStart.setText(data.getExtras().getString("startTime"));
                }
                if (data.getExtras().containsKey("endTime")) {
                    mTimeEnd.setText(data.getExtras().getString("endTime"));
                }
                if (data.getExtras().containsKey("state")) {
                    if (data.getExtras().getBoolean("state")) {
                        mBtnOnOff.setImageResource(com.teldalia.kt.R.drawable.new_switch_on);
                    } else {
                        mBtnOnOff.setImageResource(com.teldalia.kt.R.drawable.new_switch_off);
                    }
                }
            }
        }
    }

    /**
     * Back closes the screen through toBack and returns false, so the key event is reported as not
     * consumed; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

}

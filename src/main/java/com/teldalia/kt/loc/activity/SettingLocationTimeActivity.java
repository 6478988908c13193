/*
 * Edits a wearer's location-reporting schedule: an on/off switch, start and end times, week days
 * and a reporting interval. The layout stacks a summary view and an edit view. Tapping
 * set_locationtime_rl swaps to the edit view and sets isEdit, and every back path (key, title-bar
 * back, action-bar back) first swaps back before it finishes the activity. Clicks go to
 * SettingLocationTimePresenter, which holds the settings and calls back through the update and
 * notify methods to refresh labels or open pickers and dialogs.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.inf.ISettingLocationTimeView;
import com.teldalia.kt.loc.presenter.SettingLocationTimePresenter;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.TimePickerDialog;
import com.teldalia.kt.res.datepicker.TimePicker;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class SettingLocationTimeActivity extends BaseActivity implements ISettingLocationTimeView, OnClickListener {

    private TextView title;
    private RelativeLayout lxdw_cf_po;
    private RelativeLayout lxdw_endtime_po;
    private RelativeLayout lxdw_starttime_po;
    private RelativeLayout lxdw_jg;
    private TextView lxdw_jg_tv;
    private TextView lxdw_starttime_tv;
    private TextView lxdw_endtime_tv;
    private Button lxdw_save;
    private LinearLayout lxdw_firstview;
    private RelativeLayout lxdw_editView;
    /**
     * True while the edit view is shown; every back path checks it to choose between leaving edit
     * mode and finishing.
     */
    private boolean isEdit = false;
    /**
     * Title for the next time picker. It keeps its previous value when the target view is neither
     * time label.
     */
    String timeTitle = "";
    private RelativeLayout set_locationtime_rl;
    private ImageView mBtnOnOff;
    private TextView mTimeStart;
    private TextView mTimeEnd;
    private TextView mLocPeroidWeek;

    private SettingLocationTimePresenter settingLocationTimePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_location_time);
        // Created before findView so the click handlers wired there find a presenter; loadSettings
        // runs last, after every label it may update exists.
        settingLocationTimePresenter = new SettingLocationTimePresenter(getApplicationContext(), this);
        initCustomActionBar();
        findView();
        settingLocationTimePresenter.loadSettings();

    }

    private void findView() {
        lxdw_save = (Button) findViewById(R.id.lxdw_save);
        lxdw_cf_po = (RelativeLayout) findViewById(R.id.lxdw_cf_po);
        lxdw_endtime_po = (RelativeLayout) findViewById(R.id.lxdw_endtime_po);
        lxdw_starttime_po = (RelativeLayout) findViewById(R.id.lxdw_starttime_po);
        lxdw_jg = (RelativeLayout) findViewById(R.id.lxdw_jg);
        lxdw_cf_po.setOnClickListener(this);
        lxdw_endtime_po.setOnClickListener(this);
        lxdw_starttime_po.setOnClickListener(this);
        lxdw_jg.setOnClickListener(this);
        lxdw_jg_tv = (TextView) findViewById(R.id.lxdw_jg_tv);

        lxdw_starttime_tv = (TextView) findViewById(R.id.lxdw_starttime_tv);
        lxdw_endtime_tv = (TextView) findViewById(R.id.lxdw_endtime_tv);
        lxdw_save.setOnClickListener(this);
        lxdw_firstview = (LinearLayout) findViewById(R.id.lxdw_firstview);
        lxdw_editView = (RelativeLayout) findViewById(R.id.lxdw_editView);

        // Tapping this row opens the edit view; see the set_locationtime_rl branch in onClick.
        set_locationtime_rl = (RelativeLayout) findViewById(R.id.set_locationtime_rl);
        set_locationtime_rl.setOnClickListener(this);
        mBtnOnOff = (ImageView) findViewById(R.id.set_locationtime_onoff);
        mBtnOnOff.setOnClickListener(this);

        mTimeStart = (TextView) findViewById(R.id.locationtime_item_start);
        mTimeEnd = (TextView) findViewById(R.id.locationtime_item_end);
        mLocPeroidWeek = (TextView) findViewById(R.id.locationtime_week_sel_tv);

        mTimeStart.setOnClickListener(this);
        mTimeEnd.setOnClickListener(this);
        mLocPeroidWeek.setOnClickListener(this);
    }

    private void initCustomActionBar() {
        ImageView backImageview = (ImageView) this.findViewById(com.teldalia.kt.R.id.img_exit);
        backImageview.setOnClickListener(this);
        title = (TextView) this.findViewById(com.teldalia.kt.R.id.txt_activity_title);
        title.setText(R.string.set_locationtime_title);
        TextView saveTextView = (TextView) this.findViewById(com.teldalia.kt.R.id.txt_action);
        // The action-bar save text is hidden, though its click still maps to the save branch in
        // onClick; the menu icon is hidden too.
        saveTextView.setVisibility(View.GONE);
        saveTextView.setText(com.teldalia.kt.R.string.action_bar_save);
        saveTextView.setOnClickListener(this);
        ImageView menu = (ImageView) this.findViewById(com.teldalia.kt.R.id.img_menu);
        menu.setVisibility(View.GONE);
    }
    
    private void initTitleBar(){
        TextView ivTitleName = (TextView) this.findViewById(com.teldalia.kt.R.id.ivTitleName);
        ivTitleName.setText(R.string.set_locationtime_title);
        ImageView mBack = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        TextView mAdd = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
        mAdd.setVisibility(View.GONE);
        mAdd.setText(getString(com.teldalia.kt.R.string.setting_save));
        mAdd.setOnClickListener(this);
        

        ImageView mOn = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
        mOn.setVisibility(View.VISIBLE);
        mOn.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back from the edit view restores the summary view and title instead of finishing.
        if (!isEdit) {
            finish();
        } else {
            title.setText(getString(R.string.set_locationtime_title));
            lxdw_firstview.setVisibility(View.VISIBLE);
            lxdw_editView.setVisibility(View.GONE);
            isEdit = false;
        }
    }

    private void toBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is fully handled here with the same two-step rule as onBackPressed, and it
        // returns false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEdit) {
                title.setText(getString(R.string.set_locationtime_title));
                lxdw_firstview.setVisibility(View.VISIBLE);
                lxdw_editView.setVisibility(View.GONE);
                isEdit = false;
            } else {
                toBack();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

        // Save from the title bar or the action bar: onSaveClick runs first and the pending-change
        // flag is set after it, the same order the lxdw_save button uses below.
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightButton 
            ||v.getId() == com.teldalia.kt.R.id.txt_action) {
            settingLocationTimePresenter.onSaveClick();
            settingLocationTimePresenter.setPendingLocChange(true);
        }else if(v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton
                 || v.getId() == com.teldalia.kt.R.id.img_exit){           
           if (isEdit) {
                title.setText(getString(R.string.set_locationtime_title));
                lxdw_firstview.setVisibility(View.VISIBLE);
                lxdw_editView.setVisibility(View.GONE);
                isEdit = false;
            } else {
                toBack();
            }
            
        } else if (v.getId() == R.id.set_locationtime_onoff) {//定位时间段开关按钮
            // The switch toggles, marks the change pending, then calls onSaveClick itself, which
            // is the reverse of the save buttons' order; the LX event is logged to Umeng.
            settingLocationTimePresenter.toggleLocSwitch();
            settingLocationTimePresenter.setPendingLocChange(true);
            settingLocationTimePresenter.onSaveClick();
            MobclickAgent.onEvent(this, "LX");
        } else if (v.getId() == R.id.locationtime_item_select) {//定位时间点选择按钮
            settingLocationTimePresenter.togglePeriodEnabled();
        } else if (v.getId() == R.id.locationtime_week_sel_tv) {//周期选择弹出
            settingLocationTimePresenter.openWeekPicker();
        }

        else if (v.getId() == R.id.set_locationtime_rl) {
            // Entering edit mode only swaps visibility and the title; the presenter is not called.
            isEdit = true;
            title.setText(getString(R.string.set_locationtime_set_title));
            lxdw_firstview.setVisibility(View.GONE);
            lxdw_editView.setVisibility(View.VISIBLE);

        } else if (v.getId() == R.id.lxdw_save) {

            settingLocationTimePresenter.onSaveClick();
            settingLocationTimePresenter.setPendingLocChange(true);

        } else if (v.getId() == R.id.lxdw_cf_po) {
            //弹出周期选择框
            settingLocationTimePresenter.openWeekPicker();

        } else if (v.getId() == R.id.lxdw_endtime_po) {
            // The presenter is given the label view and hands it back through
            // notifyShowTimePickerDialog, which picks the dialog title by comparing it with the
            // two time labels.
            settingLocationTimePresenter.showTimePicker(lxdw_endtime_tv);

        } else if (v.getId() == R.id.lxdw_starttime_po) {
            settingLocationTimePresenter.showTimePicker(lxdw_starttime_tv);

        } else if (v.getId() == R.id.lxdw_jg) {
            // Interval choices map to minute strings and labels as follows: 3 to interval1, 5 to
            // interval2, 10 to interval3, 20 to interval4 and 30 to interval5. Each choice sets
            // the presenter value, updates the label and closes the dialog without calling
            // onSaveClick.
            final MyDialog dialog = new MyDialog(SettingLocationTimeActivity.this).createLXDWJGDialog();
            dialog.setOnLXDWSelectListener(new MyDialog.ILXDWSelectListener() {

                @Override
                public void select5M() {
                    settingLocationTimePresenter.setInterval("5");
                    lxdw_jg_tv.setText(getString(com.teldalia.kt.R.string.set_locationtime_interval2));
                    dialog.dismiss();

                }

                @Override
                public void select3M() {
                    settingLocationTimePresenter.setInterval("3");
                    lxdw_jg_tv.setText(getString(com.teldalia.kt.R.string.set_locationtime_interval1));
                    dialog.dismiss();

                }

                @Override
                public void select30M() {
                    settingLocationTimePresenter.setInterval("30");
                    lxdw_jg_tv.setText(getString(com.teldalia.kt.R.string.set_locationtime_interval5));
                    dialog.dismiss();

                }

                @Override
                public void select20M() {
                    settingLocationTimePresenter.setInterval("20");
                    lxdw_jg_tv.setText(getString(com.teldalia.kt.R.string.set_locationtime_interval4));
                    dialog.dismiss();

                }

                @Override
                public void select10M() {
                    settingLocationTimePresenter.setInterval("10");
                    lxdw_jg_tv.setText(getString(com.teldalia.kt.R.string.set_locationtime_interval3));
                    dialog.dismiss();
                }
            });
            dialog.show();

        }
    }

    @Override
    public void notifyShowTimePickerDialog(View view, int hour, int minute) {
        // The view must be a TextView; only lxdw_starttime_tv and lxdw_endtime_tv change the
        // title.
        final TextView tv = (TextView) view;
        if (tv == lxdw_starttime_tv) {
            timeTitle = getString(R.string.lxdw_startTime);
        } else if (tv == lxdw_endtime_tv) {
            timeTitle = getString(R.string.lxdw_endTime);
        }
        TimePickerDialog timePickerDialog =
            new TimePickerDialog(SettingLocationTimeActivity.this, 3, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // After the chosen label is set, both labels are read back and sent as a pair,
                    // so picking only the start still resends the end label's current text.
                    tv.setText(Utils.getFormartTime(hourOfDay, minute));
                    settingLocationTimePresenter.setTimeRange(lxdw_starttime_tv.getText().toString().trim(),
                        lxdw_endtime_tv.getText().toString().trim());
                }
            }, hour, minute, true, timeTitle);
        timePickerDialog.show();
    }

    @Override
    public void updateTimeStart(String timeStart) {
        // The start time is written to both the summary label and the edit-view label so the two
        // stay in step; updateTimeEnd does the same for the end time.
        mTimeStart.setText(timeStart);
        lxdw_starttime_tv.setText(timeStart);
    }

    @Override
    public void updateTimeEnd(String timeEnd) {
        mTimeEnd.setText(timeEnd);
        lxdw_endtime_tv.setText(timeEnd);
    }

    @Override
    public void updateTimeHint(String hint) {
    }

    @Override
    public void updateBtnOnOffBackground(final int resid) {
        // resid is a drawable resource chosen by the presenter for the switch state.
        mBtnOnOff.setImageResource(resid);
    }

    @Override
    public void updateLocPeriodLLVisible(int visibility) {
    }

    @Override
    public void updateLocPeroidWeek(String status) {
        mLocPeroidWeek.setText(status);
    }

    @Override
    public void updateLocPeriodBtnOnOffBackground(int locTimeOnOffRes) {
    }

    @Override
    public void notifyShowMyDialog(String resid) {
        // No dialog is built here; resid is not read, and the callback goes straight to
        // disableLocation on the presenter.
        settingLocationTimePresenter.disableLocation();
    }

    @Override
    public void notifyShowLocAlertDialog(Map<String, Integer> checkStatusMap, QuietTime quietTime) {
        // Captured as final so the OK handler can pass it back together with the edited selection.
        final QuietTime alarmTime = quietTime;
        MyDialog mDialog = new MyDialog(SettingLocationTimeActivity.this);
        final MyDialog mLocAlertDialog = mDialog.createWeekDialog(getString(R.string.lxdw_hint3), checkStatusMap);
        
        mLocAlertDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {

            @Override
            public void doOk() {
                if (mLocAlertDialog != null && mLocAlertDialog.isShowing()) {
                    mLocAlertDialog.dismiss();
                }

                // Reads the dialog's current check states, which shadow the checkStatusMap
                // parameter, so the presenter gets the user's edits rather than the initial map.
                Map<String, Integer> checkStatusMap = mLocAlertDialog.getMap();
                settingLocationTimePresenter.applyWeekSelection(checkStatusMap, alarmTime);
            }

            @Override
            public void doCancel() {
                // Cancel only dismisses the dialog; the presenter is not called.
                if (mLocAlertDialog != null && mLocAlertDialog.isShowing()) {
                    mLocAlertDialog.dismiss();
                }
            }
        });
        mLocAlertDialog.show();

    }

	@Override
	public void updateSetLocTimeVisible(int visibility) {
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // release() runs after the superclass teardown, and then the field is nulled.
        settingLocationTimePresenter.release();
        settingLocationTimePresenter = null;
    }
    
    @Override
    public void updateJGminutes(String alarmITVTxt) {
    	lxdw_jg_tv.setText(alarmITVTxt);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Umeng page tracking under the name LI, paired with onPageStart in onResume.
        MobclickAgent.onPageEnd("LI");
        MobclickAgent.onPause(SettingLocationTimeActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LI");
        MobclickAgent.onResume(SettingLocationTimeActivity.this);
    }
}

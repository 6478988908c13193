/*
 * Shows a sleep-time screen with an on/off switch and start and end time fields. onCreate builds a
 * SettingSleepTimePresenter with the application context and this activity as its view. It then
 * binds the action bar and content views and asks the presenter to load the wearer's parameters.
 * The presenter pushes state back through the ISettingSleepTimeView update methods. All clicks go
 * to one onClick that hands them to the presenter, which calls notifyShowTimePickerDialog when a
 * time must be picked. onDestroy unregisters the presenter's receiver and drops the presenter.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.TargetApi;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.ISettingSleepTimeView;
import com.teldalia.kt.loc.presenter.SettingSleepTimePresenter;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingSleepTimeActivity extends com.teldalia.kt.loc.common.BaseActivity implements View.OnClickListener,ISettingSleepTimeView {
    
    /**
     * Lives from onCreate to onDestroy, where it is set to null right after its receiver is
     * unregistered.
     */
    private SettingSleepTimePresenter settingSleepTimePresenter;

    private TextView centerView;
    private ImageView mBtnOnOff;
    private LinearLayout  mSetSleepTime;
    private TextView mTimeStart;
    private TextView mTimeEnd;
    private TextView mTimeSwitchTitle;
    private TextView mTitle;
    private TextView mOnOffTitle;
    private TextView mSleepSettingHint;
    private RelativeLayout mSleepSettingHintRl;

    /**
     * Binds the content views and routes the switch and both time fields to onClick. The time
     * block starts visible and enabled; the presenter can hide it later through
     * updateSetSleepTimeVisible.
     */
    private void findView(){
        mBtnOnOff = (ImageView) findViewById(R.id.set_sleeptime_onoff);
        mBtnOnOff.setOnClickListener(this);
        mSetSleepTime = (LinearLayout) findViewById(R.id.set_sleeptime_ll);
        mSetSleepTime.setVisibility(View.VISIBLE);
        mTimeStart = (TextView) findViewById(R.id.set_sleeptime_starttime);
        mTimeStart.setOnClickListener(this);
        mTimeEnd = (TextView) findViewById(R.id.set_sleeptime_endtime);
        mTimeEnd.setOnClickListener(this);
        mTimeStart.setEnabled(true);
        mTimeEnd.setEnabled(true);
        mTimeSwitchTitle = (TextView) findViewById(R.id.set_sleeptime_name);
        mSleepSettingHint = (TextView) findViewById(R.id.set_sleeptime_hint);
    }

    /**
     * Uses ids from the com.teldalia.kt R class, not this package's R. Exit and save both go to
     * onClick, the save label is shown and the menu icon hidden. mOnOffTitle is bound here so
     * updateTitle can set both titles.
     */
    private void initCustomActionBar() {
        ImageView exitView = ((ImageView) findViewById(com.teldalia.kt.R.id.img_exit));
        exitView.setOnClickListener(SettingSleepTimeActivity.this);
        mTitle = ((TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title));
        mOnOffTitle = (TextView) findViewById(R.id.onoff_title);
        TextView actionView = ((TextView) findViewById(com.teldalia.kt.R.id.txt_action));
        actionView.setVisibility(View.VISIBLE);
        actionView.setText(com.teldalia.kt.R.string.btn_save);
        actionView.setOnClickListener(SettingSleepTimeActivity.this);
        ((ImageView) findViewById(com.teldalia.kt.R.id.img_menu)).setVisibility(View.GONE);
    }

    /**
     * Its left and right button ids match the back and save branches of onClick.
     */
    private void initTitleBar() {
        centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        
        ImageView leftView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(this);
        
        TextView rightTextView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
        rightTextView.setVisibility(View.GONE);
        rightTextView.setText(getString(com.teldalia.kt.R.string.setting_save));
        rightTextView.setOnClickListener(this);
        
        ImageView rightImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setOnClickListener(this);
    }
       
    private void toBack() {
        finish();
    }
    

    /**
     * Opens a 24-hour picker seeded with the hour and minute the presenter passes in. The chosen
     * time is written into the tapped field (view), and both trimmed fields then go to
     * checkTimeOverlap, so the check sees the new value. Example: tapping the start field and
     * picking 22:30 sets that field to Utils.getFormartTime(22, 30), then checks it against the
     * end field.
     */
    @Override
    public void notifyShowTimePickerDialog(final View view, int hourOfDay, int minute) {
        new TimePickerDialog(SettingSleepTimeActivity.this, TimePickerDialog.THEME_HOLO_LIGHT,new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
                ((TextView)view).setText(Utils.getFormartTime(hourOfDay,minute));
                settingSleepTimePresenter.checkTimeOverlap(mTimeStart.getText().toString().trim(),mTimeEnd.getText().toString().trim());
            }
        },hourOfDay,minute,true){
            // Clears focus from the dialog's views before super.onClick, so focus has left any
            // picker field before the set time is reported.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(dialog instanceof TimePickerDialog){
                    ((TimePickerDialog)dialog).getWindow().getDecorView().clearFocus();
                }
                super.onClick(dialog, which);
            }
        }.show();
    }

    /**
     * Save sends the untrimmed field texts to saveSleepTime. Both time fields pass the tapped view
     * to showTimePicker, which is how the picked time later lands in the right field.
     */
    @Override
    public void onClick(View v) {
    	if(v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightButton||v.getId() == com.teldalia.kt.R.id.txt_action){
    		settingSleepTimePresenter.saveSleepTime(mTimeStart.getText().toString(),mTimeEnd.getText().toString());
        }else if(v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton||v.getId() == com.teldalia.kt.R.id.img_exit){
        	toBack();
        }else if(v.getId() == R.id.set_sleeptime_onoff){
        	settingSleepTimePresenter.toggleSleepSwitch();
        }else if(v.getId() == R.id.set_sleeptime_starttime){
        	settingSleepTimePresenter.showTimePicker(v);
        }else if(v.getId() == R.id.set_sleeptime_endtime){
        	settingSleepTimePresenter.showTimePicker(v);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sleep_time);
        // The presenter gets the application context, not the activity, plus this activity as its
        // view.
        settingSleepTimePresenter = new SettingSleepTimePresenter(getApplicationContext(),this);

        initCustomActionBar();
        findView();

        // Runs after findView, so any update method it triggers finds the views already bound.
        settingSleepTimePresenter.loadWearerPara();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        settingSleepTimePresenter.unregisterReceiver();
        settingSleepTimePresenter = null;
    }

    /**
     * Back finishes the activity and returns false, so the key is not reported as consumed. All
     * other keys follow the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            toBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    
    /**
     * Ends the analytics page "ST" and pauses the session, pairing with onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ST");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ST");
        MobclickAgent.onResume(this);
    }
    
    
    @Override
    public void updateBtnOnOffBackground(int res) {
	mBtnOnOff.setImageResource(res);
    }

	@Override
	public void updateSetSleepTimeVisible(int visibility) {
		mSetSleepTime.setVisibility(visibility);
	}

	@Override
	public void updateTimeStart(String value) {
		mTimeStart.setText(value);
	}

	@Override
	public void updateTimeEnd(String value) {
		mTimeEnd.setText(value);
	}

	/**
	 * Writes the same title into the action bar and the switch label.
	 */
	@Override
	public void updateTitle(String title) {
		mTitle.setText(title);
        mOnOffTitle.setText(title);
	}

	/**
	 * Swaps the switch and hint labels for the timing-setting strings and shows the hint row.
	 */
	@Override
	public void updateUIIfSupportAutoPower() {
		mTimeSwitchTitle.setText(getString(R.string.setting_timing_setting));
		mSleepSettingHint.setText(getString(R.string.setting_timing_setting_hint));
		findViewById(R.id.set_sleeptime_hint_rl).setVisibility(View.VISIBLE);
	}

}

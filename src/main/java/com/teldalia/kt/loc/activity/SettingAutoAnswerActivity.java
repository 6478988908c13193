/*
 * Lets the user pick one of three connection modes (TCP, SMS, SMS+HTTP) and save it. It is the
 * view for SettingAutoAnswerPresenter: row clicks call the matching select method, the title's
 * save text calls saveMode, and the presenter answers through updateUI, the toast and progress
 * methods and notifyToBack. The presenter is created before the views are bound, and initData runs
 * after findView so that its updateUI calls find the icons already set.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.ISettingAutoAnswerView;
import com.teldalia.kt.loc.presenter.SettingAutoAnswerPresenter;
import com.umeng.analytics.MobclickAgent;

public class SettingAutoAnswerActivity extends com.teldalia.kt.loc.common.BaseActivity implements ISettingAutoAnswerView, OnClickListener {
	private TextView centerView;
	private TextView rightViewText;
	private ImageView mTcpIcon, mSMSIcon, mSMSHTTPIcon, mLeftImageView;

	private RelativeLayout mTcpModeRL, mSMSModeRL, mSMSHTTPModeRL;
	private SettingAutoAnswerPresenter settingAutoAnswerPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_connect_mode);
		settingAutoAnswerPresenter = new SettingAutoAnswerPresenter(
		getApplicationContext(), this);
		findView();
		settingAutoAnswerPresenter.initData();
	}

	/**
	 * Both the left back button and the right save text are sent to this activity's onClick.
	 */
	private void initTitleBar() {
		centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
		mLeftImageView = (ImageView) this.findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
		mLeftImageView.setVisibility(View.VISIBLE);
		centerView.setText(R.string.setting_connectmode);
		((ImageView) this.findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton)).setOnClickListener(this);
		rightViewText = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
		rightViewText.setVisibility(View.VISIBLE);
		rightViewText.setText(getString(com.teldalia.kt.R.string.setting_save));
		rightViewText.setOnClickListener(this);
	
	
	}

	/**
	 * The title bar is set up first, then each mode row is made clickable and enabled.
	 */
	private void findView() {
		initTitleBar();
		mTcpModeRL = (RelativeLayout) findViewById(R.id.set_tcp_mode_rl);
		mTcpModeRL.setOnClickListener(this);
		mTcpIcon = (ImageView) findViewById(R.id.set_tcp_img);
		mSMSModeRL = (RelativeLayout) findViewById(R.id.set_sms_mode_rl);
		mSMSModeRL.setOnClickListener(this);
		mSMSIcon = (ImageView) findViewById(R.id.set_sms_img);
		mSMSHTTPModeRL = (RelativeLayout) findViewById(R.id.set_smshttp_mode_rl);
		mSMSHTTPModeRL.setOnClickListener(this);
		mSMSHTTPIcon = (ImageView) findViewById(R.id.set_smshttp_img);
		mTcpModeRL.setEnabled(true);
		mSMSModeRL.setEnabled(true);
		mSMSHTTPModeRL.setEnabled(true);
	}



	private void toBack() {
		finish();
	}

	/**
	 * Back finishes the activity directly; other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			toBack();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The presenter is released after the activity is torn down.
		settingAutoAnswerPresenter.onDestroy();
		settingAutoAnswerPresenter = null;
	}

	@Override
	public void notifyToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void notifyShowDialog(String message) {
		showProgressDlg(message);
	}

	@Override
	public void notifyDismissDialog() {
		dismissProgressDlg();
	}

	@Override
	public void updateUI(int tcpIcon, int smsIcon, int smsHttpIcon) {
		mTcpIcon.setVisibility(tcpIcon);
		mSMSIcon.setVisibility(smsIcon);
		mSMSHTTPIcon.setVisibility(smsHttpIcon);

	}

	@Override
	public void notifyToBack() {
		finish();

	}

	/**
	 * Row clicks only call the select methods; saveMode runs only from the right title text.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightText) {
			settingAutoAnswerPresenter.saveMode();
		} else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
			toBack();
		} else if (v.getId() == R.id.set_tcp_mode_rl) {
			settingAutoAnswerPresenter.selectTcpMode();
		} else if (v.getId() == R.id.set_sms_mode_rl) {
			settingAutoAnswerPresenter.selectSmsMode();
		} else if (v.getId() == R.id.set_smshttp_mode_rl) {
			settingAutoAnswerPresenter.selectSmsHttpMode();
		} 
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page "SCM" runs from onResume to onPause.
		MobclickAgent.onPageStart("SCM");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SCM");
	}
}

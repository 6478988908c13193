/*
 * Screen where the user starts monitoring for the current wearer. It shows the wearer's number and
 * a phone number, and both are regrouped as their text changes. MonitorPresenter, created first in
 * onCreate, loads wearer data from the launching intent. It then calls back through the
 * IMonitorView methods to fill the fields, show dialogs and toasts, switch the start button
 * between idle and running, or close the screen. Pressing start sends the phone number to the
 * presenter, while tapping either number opens ChildMessageActivity for the matching wearer;
 * onDestroy releases the presenter.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IMonitorView;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.MonitorPresenter;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.CopyOnWriteArrayList;

public class MonitorActivity extends BaseActivity implements OnClickListener, IMonitorView {

	private TextView mTvPhone;
	private TextView hbjt_watch_num;
	private Button btn_start;

	private long startTime;
	private long endTime;

	private MonitorPresenter monitorPresenter;
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitor);

		// The presenter is built before the views are bound, but loadWearerData runs only after
		// findView, so the callbacks it triggers find the text views and button already set.
		monitorPresenter = new MonitorPresenter(this, this);
		initCustomActionBar();
		findView();
		monitorPresenter.loadWearerData(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the presenter free what it holds before the activity goes away, then drops the
		// reference.
		monitorPresenter.release();
		monitorPresenter = null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton || v.getId() == com.teldalia.kt.R.id.img_exit) {
			toBack();
		} else if (v.getId() == R.id.hbjt_watch_num || v.getId() == R.id.monitor_number) {
			// Searches the shared wearer list for the entry whose imei matches the presenter's and
			// falls back to index 0 if none matches; e.g. with wearers [A, B, C] and a match on C,
			// the extra sent is 2.
			int positon = 0;
			CopyOnWriteArrayList<Wearer> wearerList = LoveSdk.getLoveSdk().trackerData.mWearers;

			for (int i = 0; i < wearerList.size(); i++) {
				Wearer temp = wearerList.get(i);
				if (wearerList.get(i).imei.equals(monitorPresenter.getImei())) {
					positon = i;
					break;
				}
			}
			Intent mIntent = new Intent(MonitorActivity.this, ChildMessageActivity.class);
			mIntent.putExtra("position", positon);
			mIntent.putExtra("ISFROMGETMORE", true);
			startActivity(mIntent);

		} else if (v.getId() == R.id.btn_start) {

			// Connectivity is checked before anything is sent; with no network only an error toast
			// appears and the presenter is not called.
			if (!SocketUtils.hasNetwork(this)) {
				ToastCustom.getToast(this).showToast(getString(com.teldalia.kt.R.string.err_network), Toast.LENGTH_SHORT).show();
				return;
			}

			// Passes the number as displayed, trimmed only at its ends, so the separator spaces
			// the formatter inserted are still inside it, e.g. "138 1234 5678".
			monitorPresenter.startMonitor(mTvPhone.getText().toString().trim());

			MobclickAgent.onEvent(this, "KSJD");
		}
	}

	private void toBack() {
		finish();
	}

	private void findView() {
		mTvPhone = (TextView) findViewById(R.id.monitor_number);
		hbjt_watch_num = (TextView) findViewById(R.id.hbjt_watch_num);

		btn_start = (Button) findViewById(R.id.btn_start);
		btn_start.setOnClickListener(this);

		mTvPhone.setOnClickListener(this);
		hbjt_watch_num.setOnClickListener(this);

		// Formats the number as "xxx xxxx xxxx" while typing
		hbjt_watch_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A lone space typed into the empty field is cleared instead of formatted.
				if (s.toString().equals(" "))
					hbjt_watch_num.setText("");
				else {
					if (s == null || s.length() == 0)
						return;
					// Rebuilds the text. Characters at indexes 3 and 8, the separator slots, are
					// copied as they are, and any other space is dropped. Whenever the result
					// reaches length 4 or 9 without ending in a space, a space is inserted before
					// its last character. Tracing "13812345678": "1381" becomes "138 1", "138
					// 12345" becomes "138 1234 5", and the end result is "138 1234 5678".
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < s.length(); i++) {
						if (i == 3 || i == 8) {
							sb.append(s.charAt(i));
						} else if (s.charAt(i) != ' ') {
							sb.append(s.charAt(i));
						}
						if (sb.length() == 4 || sb.length() == 9) {
							if (sb.charAt(sb.length() - 1) != ' ') {
								sb.insert(sb.length() - 1, ' ');
							}// if
						} // if
					}// for
					// setText fires this listener again with the new text; running "138 1234 5678"
					// through the loop yields the same string, so this check is what ends the
					// repetition.
					if (!sb.toString().equals(s.toString())) {
						char temp = start < sb.length() ? sb.charAt(start) : ' ';
						hbjt_watch_num.setText(sb.toString());
					} // if
				}// else
			}// TextWatcher.onTextChanged(…)

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Same grouping as the watch number listener above, applied to the phone number field.
		mTvPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().equals(" "))
					mTvPhone.setText("");
				else {
					if (s == null || s.length() == 0)
						return;
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < s.length(); i++) {
						if (i == 3 || i == 8) {
							sb.append(s.charAt(i));
						} else if (s.charAt(i) != ' ') {
							sb.append(s.charAt(i));
						}
						if (sb.length() == 4 || sb.length() == 9) {
							if (sb.charAt(sb.length() - 1) != ' ') {
								sb.insert(sb.length() - 1, ' ');
							}// if
						} // if
					}// for
					if (!sb.toString().equals(s.toString())) {
						char temp = start < sb.length() ? sb.charAt(start) : ' ';
						mTvPhone.setText(sb.toString());
					} // if
				}// else
			}// TextWatcher.onTextChanged(…)

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void initCustomActionBar() {

		ImageView img_exit = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
		img_exit.setOnClickListener(this);

		TextView txt_activity_title = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
		txt_activity_title.setText(R.string.monitor_dial_back_title);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen here and returns false instead of passing the key to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toBack();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@SuppressWarnings("unused")
	private void initTitleBar() {

		RelativeLayout rl_root = (RelativeLayout) findViewById(R.id.title_bg);
		rl_root.setBackgroundColor(Color.TRANSPARENT);

		TextView ivTitleName = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
		ivTitleName.setText(getString(R.string.monitor_dial_back_title));

		ImageView ivTitleBtnLeftButton = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
		ivTitleBtnLeftButton.setVisibility(View.VISIBLE);
		ivTitleBtnLeftButton.setOnClickListener(this);

	}

	private void addAliosPageStart() {
		// Page-start analytics are skipped entirely when Utils.IS_FOREIGN_VERSION is set.
		if (Utils.IS_FOREIGN_VERSION)
			return;

		MobclickAgent.onPageStart("JTYM");
		MobclickAgent.onResume(this);// 统计时长
	}

	@Override
	public void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		addAliosPageStart();
	}

	@Override
	public void onPause() {
		endTime = System.currentTimeMillis();
		super.onPause();
		MobclickAgent.onPageEnd("JTYM");
		MobclickAgent.onPause(this);
	}

	@Override
	public void updateTvWatchPhoneUI(String phone) {
		hbjt_watch_num.setText(phone);
	}

	@Override
	public void updateTvPhoneUI(String phone) {
		// Text set here also passes through the formatting listener, so the presenter's number
		// appears grouped.
		mTvPhone.setText(phone);
	}

	@Override
	public void notifyShowMyDialog(String content, final Wearer mWearer) {
		// Dialog with a settings button and a cancel button; the wearer passed in decides which
		// settings screen OK opens.
		final MyDialog mMyDialog = new MyDialog(MonitorActivity.this).createDialog(getString(R.string.dialog_info),
				content, getString(R.string.dialog_setting), getString(R.string.dialog_cancel));

		mMyDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {

			@Override
			public void doOk() {
				if (mMyDialog != null && mMyDialog.isShowing()) {
					mMyDialog.dismiss();
				}

				if (mWearer != null) {

					// Checks run in order: isSupport3rdRelation opens SettingCTTSActivity,
					// otherwise isSupport2rdRelation opens NewFamilyNumSetting2Activity, otherwise
					// SettingFamilyNumActivity. With a null wearer, OK only closes the dialog.
					if (FunUtils.isSupport3rdRelation(mWearer.imei)) {
						mIntent = new Intent(MonitorActivity.this, SettingCTTSActivity.class);
						startActivity(mIntent);
					} else if (FunUtils.isSupport2rdRelation(mWearer.imei)) {
						mIntent = new Intent(MonitorActivity.this, NewFamilyNumSetting2Activity.class);
						startActivity(mIntent);
					} else {
						mIntent = new Intent(MonitorActivity.this, SettingFamilyNumActivity.class);
						startActivity(mIntent);
					}

				}

			}

			@Override
			public void doCancel() {
				if (mMyDialog != null && mMyDialog.isShowing()) {
					mMyDialog.dismiss();
				}
			}
		});
		mMyDialog.show();
	}

	@Override
	public void notifyShowDialog() {
		showProgressDlg(getString(com.teldalia.kt.R.string.setting));
	}

	@Override
	public void notifyDismissDialog() {
		super.notifyDismissDialog();
	}

	@Override
	public void notifyToast(String msg) {
		ToastCustom.getToast(this).showToast(msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void addAliosDataEvent(Wearer currentWearer) {
	}

	@Override
	public void updateTvPhoneHint(String phone) {
		mTvPhone.setText(phone);
	}

	@Override
	public void notifyToBack() {
		finish();
	}

	@Override
	public void updateIsMonitor(boolean isStart) {
		// Does nothing while the button is unbound; findView sets it only after the presenter has
		// been built.
		if(btn_start==null) return;
		// Running state shows the in-progress label and disables and greys the button so
		// monitoring cannot be started again. Idle state restores the start label, enables it and
		// turns it blue.
		if (isStart) {
			btn_start.setText(getString(R.string.is_monitor));
			btn_start.setEnabled(false);
			btn_start.setTextColor(getResources().getColor(com.teldalia.kt.R.color.color_999999));
			btn_start.setBackgroundResource(R.drawable.long_button_background_grey);
		} else {
			btn_start.setText(getString(R.string.begin_to_monitor));
			btn_start.setEnabled(true);
			btn_start.setTextColor(getResources().getColor(R.color.white));
			btn_start.setBackgroundResource(R.drawable.long_button_background_blue);
		}
	}

}

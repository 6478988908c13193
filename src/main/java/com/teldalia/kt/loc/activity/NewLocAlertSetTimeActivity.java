/*
 * Screen for editing five reminder times and a repeat-week value, acting as the view for
 * NewLocAlertSetTimePresenter. The presenter fills the labels through the update* callbacks. Each
 * of these also rebuilds a hint line from getTimeRange(). The presenter also drives dialogs,
 * toasts, noon visibility and leaving the screen through the notify* callbacks. Tapping a time row
 * opens a picker seeded from that label, and checkTime() compares the pick against the other
 * labels before it is shown. Save strips the colons from each time label and hands them, with the
 * week text, to submitSetWithNoon().
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.INewLocAlertSetTimeView;
import com.teldalia.kt.loc.presenter.NewLocAlertSetTimePresenter;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.TimePickerDialog;
import com.teldalia.kt.res.datepicker.TimePicker;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;

import java.util.Map;

public class NewLocAlertSetTimeActivity extends BaseActivity implements INewLocAlertSetTimeView, View.OnClickListener {

	/**
	 * Created in onCreate and set to null in onDestroy after release(); only notifyToBack() checks
	 * it for null, while the other callbacks and click handlers dereference it directly.
	 */
	private NewLocAlertSetTimePresenter newLocAlertSetTimePresenter;

	private RelativeLayout mBtnInSAM;// 上学-上
	private RelativeLayout mBtnOutSPM;// 上学-下
	private RelativeLayout mBtnInHPM;// 放学-上
	private RelativeLayout mBtnToSWeek;// 重复周

	private TextView centerView;
	private TextView am_tv;
	private TextView pm_tv;
	private ImageView mLeftImageView;
	private ImageView rightViewText;

	private RelativeLayout mInSchoolNoon;// 午休上课
	private RelativeLayout mOutSchoolNoon;// 午休放学
	private TextView mInSchoolNoonTv;// 午休上课
	private TextView mOutSchoolNoonTv;// 午休放学
	private TextView mHsNoonOutSchoolTitle;
	private TextView mHsNoonInSchoolTitle;
	private ImageView mBtnNBOn;// 午休按钮

	private TextView mHsTimeGoSchoolHint;// 此时间后启动上学提醒
	private TextView mHsTimeOutSchoolHint;// 此时间后启动放学提醒
	private TextView mHsTimeInHomeHint;// 此时间后启动入家提醒
	private TextView mHsTimeOutSchoolNoonHint;// 此时间后启动离家午休提醒
	private TextView mHsTimeInSchoolNoonHint;// 此时间后启动进校午休提醒
	private TextView hs_time_inschoolnoon_hint,mHsTimeSave;


	/**
	 * The three main time labels. Their text is read back in setTime(), checkTime() and on save
	 * with colons removed, so a four-digit result such as 0730 for 07:30 is what the parsing
	 * expects.
	 */
	private TextView mTvInSAM;// 上学-上-时间
	private TextView mTvOutSPM;// 上学-下-时间
	private TextView mTvInHPM;// 放学-上 时间

	private TextView mTvToSWeek;// 重复周

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.teldalia.kt.loc.R.layout.activity_new_localert_set_time);
		// The presenter is built before the views are bound. loadData() is called last, so any view
		// update it triggers finds every field set.
		newLocAlertSetTimePresenter = new NewLocAlertSetTimePresenter(getApplicationContext(), this);
		initCustomActionBar();
		findView();
		setOnClickListener();
		newLocAlertSetTimePresenter.loadData();

	}

	@Override
	public void updateBtnNBOn(int ResId) {
		mBtnNBOn.setImageResource(ResId);
		changeViewColor(ResId);
	}

	/**
	 * The positive check drawable gets the normal text and hint colors; any other id gives all six
	 * noon views the closed color, so the rows look disabled whenever the toggle image is not the
	 * positive one.
	 */
	private void changeViewColor(int resId) {
		if (R.drawable.check_button_positive == resId) {
			mHsNoonOutSchoolTitle.setTextColor(getResources().getColor(R.color.color_blackgray_text));
			mHsNoonInSchoolTitle.setTextColor(getResources().getColor(R.color.color_blackgray_text));
			mOutSchoolNoonTv.setTextColor(getResources().getColor(R.color.color_blackgray_text));
			mInSchoolNoonTv.setTextColor(getResources().getColor(R.color.color_blackgray_text));

			mHsTimeInSchoolNoonHint.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.color_hs_hint));
			mHsTimeOutSchoolNoonHint.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.color_hs_hint));
		} else {
			mHsNoonOutSchoolTitle.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.color_hs_close_time));
			mHsNoonInSchoolTitle.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.color_hs_close_time));
			mOutSchoolNoonTv.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.color_hs_close_time));
			mInSchoolNoonTv.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.color_hs_close_time));

			mHsTimeInSchoolNoonHint.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.color_hs_close_time));
			mHsTimeOutSchoolNoonHint.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.color_hs_close_time));
		}
	}

	/**
	 * Binds every field used by setOnClickListener(), checkTime() and the update callbacks, so it
	 * must run before either of those. The save button gets its listener here rather than in
	 * setOnClickListener().
	 */
	private void findView() {
		mBtnInSAM = findViewById(com.teldalia.kt.loc.R.id.new_localert_set_time_inschool_am_rl);
		mBtnOutSPM = findViewById(com.teldalia.kt.loc.R.id.new_localert_set_time_outschool_pm_rl);
		mBtnInHPM = findViewById(com.teldalia.kt.loc.R.id.new_localert_set_time_inhome_pm_rl);
		mBtnToSWeek = findViewById(com.teldalia.kt.loc.R.id.new_localert_set_time_tonschool_week_rl);

		am_tv = findViewById(com.teldalia.kt.loc.R.id.am_tv);
		pm_tv = findViewById(com.teldalia.kt.loc.R.id.pm_tv);

		mInSchoolNoon = findViewById(com.teldalia.kt.loc.R.id.new_localert_set_time_inschoolnoon_rl);
		mOutSchoolNoon = findViewById(com.teldalia.kt.loc.R.id.new_localert_set_time_outschoolnoon_rl);

		mOutSchoolNoonTv = findViewById(com.teldalia.kt.loc.R.id.new_localert_set_time_outschoolnoon_time);
		mInSchoolNoonTv = findViewById(com.teldalia.kt.loc.R.id.new_localert_set_time_inschoolnoon_time);
		mHsNoonOutSchoolTitle = findViewById(com.teldalia.kt.loc.R.id.new_localert_set_time_outschoolnoon_name);
		mHsNoonInSchoolTitle = findViewById(com.teldalia.kt.loc.R.id.new_localert_set_time_inschoolnoon_name);

		mHsTimeGoSchoolHint = findViewById(com.teldalia.kt.loc.R.id.hs_time_goschool_hint);
		mHsTimeOutSchoolHint = findViewById(com.teldalia.kt.loc.R.id.hs_time_outschool_hint);
		mHsTimeInHomeHint = findViewById(com.teldalia.kt.loc.R.id.hs_time_inhome_hint);
		// The out-of-school noon hint field is bound to the hs_time_inschoolnoon_hint id, and the
		// in-school noon hint field to the inschoolnoon1_time id; the picker and update callbacks
		// write to these fields, not to the ids by name.
		mHsTimeOutSchoolNoonHint = findViewById(com.teldalia.kt.loc.R.id.hs_time_inschoolnoon_hint);
		mHsTimeInSchoolNoonHint = findViewById(com.teldalia.kt.loc.R.id.new_localert_set_time_inschoolnoon1_time);

		mTvInSAM = findViewById(com.teldalia.kt.loc.R.id.new_localert_set_time_inschool_am_time);
		mTvOutSPM = findViewById(com.teldalia.kt.loc.R.id.new_localert_set_time_outschool_pm_time);
		mTvInHPM = findViewById(com.teldalia.kt.loc.R.id.new_localert_set_time_inhome_pm_time);

		mTvToSWeek = findViewById(com.teldalia.kt.loc.R.id.new_localert_set_time_tonschool_week_time);

		mBtnNBOn = findViewById(com.teldalia.kt.loc.R.id.new_localert_set_time_nb_btn);

		mHsTimeSave = findViewById(com.teldalia.kt.loc.R.id.hs_time_save);
		mHsTimeSave.setOnClickListener(this);
	}

	/**
	 * Wires the exit image to onClick(), sets the screen title and hides the action text on the
	 * top bar.
	 */
	private void initCustomActionBar() {
		ImageView exitBtn = findViewById(R.id.img_exit);
		exitBtn.setOnClickListener(this);

		TextView titleView = (TextView) findViewById(R.id.txt_activity_title);
		titleView.setText(com.teldalia.kt.loc.R.string.new_localert_title_set_time);

		TextView actionTxt = (TextView) findViewById(R.id.txt_action);
		actionTxt.setVisibility(View.GONE);
	}

	private void initTitleBar() {

		centerView = (TextView) findViewById(R.id.ivTitleName);
		centerView.setText(com.teldalia.kt.loc.R.string.new_localert_title_set_time);

		mLeftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setOnClickListener(this);

		rightViewText = (ImageView) findViewById(R.id.ivTitleBtnRightButton);
		rightViewText.setImageResource(com.teldalia.kt.loc.R.drawable.btn_save);
		rightViewText.setVisibility(View.VISIBLE);
		rightViewText.setEnabled(true);
		rightViewText.setOnClickListener(this);

	}

	/**
	 * Routes taps on the three time rows, the week row, both noon rows and the noon toggle to
	 * onClick(); each of these fields must already be bound by findView().
	 */
	private void setOnClickListener() {
		mBtnInSAM.setOnClickListener(this);
		mBtnOutSPM.setOnClickListener(this);
		mBtnInHPM.setOnClickListener(this);
		mBtnToSWeek.setOnClickListener(this);

		mBtnNBOn.setOnClickListener(this);
		mInSchoolNoon.setOnClickListener(this);
		mOutSchoolNoon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleBtnLeftButton) {
			finish();
		} else if (v.getId() == com.teldalia.kt.loc.R.id.new_localert_set_time_inschool_am_rl) {
			setTime(mTvInSAM);
		} else if (v.getId() == com.teldalia.kt.loc.R.id.new_localert_set_time_outschool_pm_rl) {
			setTime(mTvOutSPM);
		} else if (v.getId() == com.teldalia.kt.loc.R.id.new_localert_set_time_inhome_pm_rl) {
			setTime(mTvInHPM);
		} else if (v.getId() == com.teldalia.kt.loc.R.id.new_localert_set_time_tonschool_week_rl) {
			newLocAlertSetTimePresenter.showWeekDialog();
		} else if (v.getId() == com.teldalia.kt.loc.R.id.new_localert_set_time_inschoolnoon_rl) {
			setTime(mInSchoolNoonTv);
		} else if (v.getId() == com.teldalia.kt.loc.R.id.new_localert_set_time_outschoolnoon_rl) {
			setTime(mOutSchoolNoonTv);
		} else if (v.getId() == com.teldalia.kt.loc.R.id.new_localert_set_time_nb_btn) {
			// The presenter is called with setSuppressInit(true) and then toggleNbOn(), in that order.
			newLocAlertSetTimePresenter.setSuppressInit(true);
			newLocAlertSetTimePresenter.toggleNbOn();
		} else if (v.getId() == R.id.img_exit) {
			finish();
		} else if (v.getId() == com.teldalia.kt.loc.R.id.hs_time_save) {
			// Arguments go in this order: mTvInSAM, mOutSchoolNoonTv, mInSchoolNoonTv, mTvOutSPM,
			// mTvInHPM, then the week text. The time labels lose their colons (07:30 becomes
			// 0730), while the week text is only trimmed.
			newLocAlertSetTimePresenter.submitSetWithNoon(mTvInSAM.getText().toString().trim().replace(":", ""), mOutSchoolNoonTv.getText().toString().trim().replace(":", ""), mInSchoolNoonTv.getText().toString().trim().replace(":", ""), mTvOutSPM.getText().toString().trim().replace(":", ""), mTvInHPM.getText().toString().trim().replace(":", ""), mTvToSWeek.getText().toString().trim());
		}
	}

	@SuppressLint("InlinedApi")
	private void setTime(final View view) {
		String timeStr = ((TextView) view).getText().toString().trim().replace(":", "");
		int defaultHour = 0;
		int defaultMinute = 0;

		// Only a four-character string seeds the picker: 07:30 becomes 0730, giving hour 7 and
		// minute 30. Empty text or any other length, such as 730 from 7:30, leaves the picker at 0
		// and 0.
		if (!"".equals(timeStr) && timeStr.length() == 4) {
			defaultHour = Integer.parseInt(timeStr.substring(0, 2));
			defaultMinute = Integer.parseInt(timeStr.substring(2, 4));
		}

		// The 3 and true arguments are passed straight to the custom TimePickerDialog. The
		// listener closes over view, so each dialog writes back only to the label that opened it.
		TimePickerDialog timePicker = new TimePickerDialog(NewLocAlertSetTimeActivity.this, 3, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
				// The candidate is compared in the same colon-free form that checkTime() reads
				// from the other labels. On rejection the label and hint stay unchanged, because
				// the listener returns before setText.
				String checkTime = Utils.getFormartTime(hourOfDay, minute).toString().trim().replace(":", "");
				if (!checkTime((TextView) view, checkTime)) {
					return;
				}
				((TextView) view).setText(Utils.getFormartTime(hourOfDay, minute));
				// The picked label decides which hint line is rebuilt. The second argument to getTimeRange()
				// is false only for mTvOutSPM in this listener.
				if (mTvInSAM.equals((TextView) view)) {
					String[] remindTime = newLocAlertSetTimePresenter.getTimeRange(Utils.getFormartTime(hourOfDay, minute), true);

					// The wearer's imei picks the string resource: when isTrackerNotSupport2G() is
					// true the fifteen variant is used, otherwise the thirty variant. Both are
					// formatted with remindTime[1] first and remindTime[0] second, and every label
					// below follows the same pattern.
					String hint = FunUtils.isTrackerNotSupport2G(LoveSdk.getLoveSdk().getCurrentWearer().imei) ? String.format(NewLocAlertSetTimeActivity.this.getString(com.teldalia.kt.loc.R.string.at_school_remind_time_fifteen), remindTime[1], remindTime[0]) : String.format(NewLocAlertSetTimeActivity.this.getString(com.teldalia.kt.loc.R.string.at_school_remind_time_thirty), remindTime[1], remindTime[0]);
					mHsTimeGoSchoolHint.setText(hint);
				} else if (mTvOutSPM.equals((TextView) view)) {
					String[] remindTime = newLocAlertSetTimePresenter.getTimeRange(Utils.getFormartTime(hourOfDay, minute), false);

					String hint = FunUtils.isTrackerNotSupport2G(LoveSdk.getLoveSdk().getCurrentWearer().imei) ? String.format(NewLocAlertSetTimeActivity.this.getString(com.teldalia.kt.loc.R.string.out_school_remind_time_fifteen), remindTime[1], remindTime[0]) : String.format(NewLocAlertSetTimeActivity.this.getString(com.teldalia.kt.loc.R.string.out_school_remind_time_thirty), remindTime[1], remindTime[0]);
					mHsTimeOutSchoolHint.setText(hint);
				} else if (mTvInHPM.equals((TextView) view)) {
					String[] remindTime = newLocAlertSetTimePresenter.getTimeRange(Utils.getFormartTime(hourOfDay, minute), true);

					String hint = FunUtils.isTrackerNotSupport2G(LoveSdk.getLoveSdk().getCurrentWearer().imei) ? String.format(NewLocAlertSetTimeActivity.this.getString(com.teldalia.kt.loc.R.string.home_remind_time_fifteen), remindTime[1], remindTime[0]) : String.format(NewLocAlertSetTimeActivity.this.getString(com.teldalia.kt.loc.R.string.home_remind_time_thirty), remindTime[1], remindTime[0]);
					mHsTimeInHomeHint.setText(hint);
				} else if (mInSchoolNoonTv.equals((TextView) view)) {
					String[] remindTime = newLocAlertSetTimePresenter.getTimeRange(Utils.getFormartTime(hourOfDay, minute), true);

					String hint = FunUtils.isTrackerNotSupport2G(LoveSdk.getLoveSdk().getCurrentWearer().imei) ? String.format(NewLocAlertSetTimeActivity.this.getString(com.teldalia.kt.loc.R.string.at_school_noon_remind_time_fifteen), remindTime[1], remindTime[0]) : String.format(NewLocAlertSetTimeActivity.this.getString(com.teldalia.kt.loc.R.string.at_school_noon_remind_time_thirty), remindTime[1], remindTime[0]);
					mHsTimeInSchoolNoonHint.setText(hint);
				} else if (mOutSchoolNoonTv.equals((TextView) view)) {
					String[] remindTime = newLocAlertSetTimePresenter.getTimeRange(Utils.getFormartTime(hourOfDay, minute), true);

					String hint = FunUtils.isTrackerNotSupport2G(LoveSdk.getLoveSdk().getCurrentWearer().imei) ? String.format(NewLocAlertSetTimeActivity.this.getString(com.teldalia.kt.loc.R.string.out_school_noon_remind_time_fifteen), remindTime[1], remindTime[0]) : String.format(NewLocAlertSetTimeActivity.this.getString(com.teldalia.kt.loc.R.string.out_school_noon_remind_time_thirty), remindTime[1], remindTime[0]);
					mHsTimeOutSchoolNoonHint.setText(hint);
				}

			}
		}, defaultHour, defaultMinute, true);
		timePicker.show();
	}

	/**
	 * Back finishes the activity and returns false without calling super.onKeyDown(); no
	 * setResult() call happens on this path.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDlg();
		newLocAlertSetTimePresenter.release();
		newLocAlertSetTimePresenter = null;
	}

	@Override
	public void updateTvInSAM(String time) {
		mTvInSAM.setText(time);
		String[] remindTime = newLocAlertSetTimePresenter.getTimeRange(time, true);

		String hint = FunUtils.isTrackerNotSupport2G(LoveSdk.getLoveSdk().getCurrentWearer().imei) ? String.format(this.getString(com.teldalia.kt.loc.R.string.at_school_remind_time_fifteen), remindTime[1], remindTime[0]) : String.format(this.getString(com.teldalia.kt.loc.R.string.at_school_remind_time_thirty), remindTime[1], remindTime[0]);
		mHsTimeGoSchoolHint.setText(hint);
	}

	@Override
	public void updateTvInSPM(String time) {
		mInSchoolNoonTv.setText(time);
		String[] remindTime = newLocAlertSetTimePresenter.getTimeRange(time, false);

		String hint = FunUtils.isTrackerNotSupport2G(LoveSdk.getLoveSdk().getCurrentWearer().imei) ? String.format(this.getString(com.teldalia.kt.loc.R.string.at_school_noon_remind_time_fifteen), remindTime[1], remindTime[0]) : String.format(this.getString(com.teldalia.kt.loc.R.string.at_school_noon_remind_time_thirty), remindTime[1], remindTime[0]);
		mHsTimeInSchoolNoonHint.setText(hint);
	}

	@Override
	public void updateTvInHPM(String time) {
		mTvInHPM.setText(time);
		String[] remindTime = newLocAlertSetTimePresenter.getTimeRange(time, true);

		String hint = FunUtils.isTrackerNotSupport2G(LoveSdk.getLoveSdk().getCurrentWearer().imei) ? String.format(this.getString(com.teldalia.kt.loc.R.string.home_remind_time_fifteen), remindTime[1], remindTime[0]) : String.format(this.getString(com.teldalia.kt.loc.R.string.home_remind_time_thirty), remindTime[1], remindTime[0]);
		mHsTimeInHomeHint.setText(hint);
	}

	@Override
	public void updateTvOutSPM(String time) {
		mTvOutSPM.setText(time);
		String[] remindTime = newLocAlertSetTimePresenter.getTimeRange(time, false);

		String hint = FunUtils.isTrackerNotSupport2G(LoveSdk.getLoveSdk().getCurrentWearer().imei) ? String.format(this.getString(com.teldalia.kt.loc.R.string.out_school_remind_time_fifteen), remindTime[1], remindTime[0]) : String.format(this.getString(com.teldalia.kt.loc.R.string.out_school_remind_time_thirty), remindTime[1], remindTime[0]);
		mHsTimeOutSchoolHint.setText(hint);
	}

	@Override
	public void updateTvToSWeek(String week) {
		mTvToSWeek.setText(week);
	}

	@Override
	public void updateTvNbAM(String time) {
		mOutSchoolNoonTv.setText(time);
		String[] remindTime = newLocAlertSetTimePresenter.getTimeRange(time, false);

		String hint = FunUtils.isTrackerNotSupport2G(LoveSdk.getLoveSdk().getCurrentWearer().imei) ? String.format(this.getString(com.teldalia.kt.loc.R.string.out_school_noon_remind_time_fifteen), remindTime[1], remindTime[0]) : String.format(this.getString(com.teldalia.kt.loc.R.string.out_school_noon_remind_time_thirty), remindTime[1], remindTime[0]);
		mHsTimeOutSchoolNoonHint.setText(hint);
	}

	@Override
	public void notifyShowMyDialog(final Map<String, Integer> map) {
		final MyDialog mLocAlertDialog = new MyDialog(this).createWeekDialog(getString(com.teldalia.kt.loc.R.string.lxdw_hint3), map);
		mLocAlertDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
			@Override
			public void doOk() {
				// The dialog is dismissed first. Its map is read afterwards, when OK is pressed,
				// and handed to setWeekMap().
				if (mLocAlertDialog != null && mLocAlertDialog.isShowing()) {
					mLocAlertDialog.dismiss();
				}
				newLocAlertSetTimePresenter.setWeekMap(mLocAlertDialog.getMap());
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

	@Override
	public void notifySupportNoon(boolean support) {
		if (support) {
			findViewById(com.teldalia.kt.loc.R.id.new_localert_set_time_nb_on_rl).setVisibility(View.VISIBLE);
			mOutSchoolNoon.setVisibility(View.VISIBLE);
			mInSchoolNoon.setVisibility(View.VISIBLE);
		} else {
			findViewById(com.teldalia.kt.loc.R.id.new_localert_set_time_nb_on_rl).setVisibility(View.GONE);
			mOutSchoolNoon.setVisibility(View.GONE);
			mInSchoolNoon.setVisibility(View.GONE);
		}
	}

	@Override
	public void notifyShowDialog(String msg) {
		showProgressDlg(msg);
	}

	@Override
	public void notifyDismissDialog() {
		dismissProgressDlg();
	}

	/**
	 * Returns whether checkTime, the colon-free candidate for textView, fits the order of the
	 * other labels, showing a toast for each rejection. Values compare as HHmm integers, which
	 * keeps clock order: 07:30 gives 730 and 16:00 gives 1600. Each label compared must read as
	 * digits once colons are stripped, since every comparison goes through Integer.parseInt.
	 */
	private boolean checkTime(TextView textView, String checkTime) {
		String inSchoolTime = mTvInSAM.getText().toString().trim().replace(":", "");
		String outSchoolTime = mTvOutSPM.getText().toString().trim().replace(":", "");
		String inHomeTime = mTvInHPM.getText().toString().trim().replace(":", "");

		// outSchoolNoonTime reads mInSchoolNoonTv and inSchoolNoonTime reads mOutSchoolNoonTv; the
		// checks below use these variables, not the label names.
		String outSchoolNoonTime = mInSchoolNoonTv.getText().toString().trim().replace(":", "");
		String inSchoolNoonTime = mOutSchoolNoonTv.getText().toString().trim().replace(":", "");

		// flag collects rejections, so the later blocks still run after a failure. Only the
		// mTvInHPM checks return false at once.
		boolean flag = true;

		// This check runs for mTvInSAM whatever getWearer() returns. When isSupportNoon() is true, the start time must
		// come before home, out-of-school and both noon times. Otherwise it only has to come
		// before home and out-of-school.
		if (textView.equals(mTvInSAM)) {
			// Example with noon on: mTvInSAM at 07:30 is checked against mOutSchoolNoonTv 11:30,
			// mInSchoolNoonTv 13:30, mTvOutSPM 16:00 and mTvInHPM 17:00. It gives 730, below every
			// other value, so it passes. Picking 12:00 gives 1200, which is not below 1130, so it
			// falls to the final else and is rejected.
			if (newLocAlertSetTimePresenter.isSupportNoon()) {
				if (Integer.parseInt(checkTime) >= Integer.parseInt(inHomeTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint13), Toast.LENGTH_SHORT).show();
					flag = false;
				} else if (Integer.parseInt(checkTime) >= Integer.parseInt(outSchoolTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint13), Toast.LENGTH_SHORT).show();
					flag = false;
				} else if (Integer.parseInt(checkTime) >= Integer.parseInt(outSchoolNoonTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint13), Toast.LENGTH_SHORT).show();
					flag = false;
				} else if (Integer.parseInt(checkTime) < Integer.parseInt(inSchoolNoonTime)) {
				} else {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint13), Toast.LENGTH_SHORT).show();
					flag = false;
				}
			} else {
				if (Integer.parseInt(checkTime) >= Integer.parseInt(inHomeTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint13), Toast.LENGTH_SHORT).show();
					flag = false;
				} else if (Integer.parseInt(checkTime) < Integer.parseInt(outSchoolTime)) {
				} else {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint13), Toast.LENGTH_SHORT).show();
					flag = false;
				}
			}
		}
		// With a wearer and noon support, the labels must keep the strict order mTvInSAM <
		// mOutSchoolNoonTv < mInSchoolNoonTv < mTvOutSPM < mTvInHPM. The mTvInSAM end of this
		// order is enforced by the block above.
		if (newLocAlertSetTimePresenter.getWearer() != null && newLocAlertSetTimePresenter.isSupportNoon()) {
			// Example: 11:30 for mOutSchoolNoonTv gives 1130. With the values above, that is above
			// 730 and below 1330, 1600 and 1700, so it passes.
			if (textView.equals(mOutSchoolNoonTv)) {
				if (Integer.parseInt(checkTime) >= Integer.parseInt(outSchoolNoonTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint14), Toast.LENGTH_SHORT).show();
					flag = false;
				} else if (Integer.parseInt(checkTime) >= Integer.parseInt(outSchoolTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint14), Toast.LENGTH_SHORT).show();
					flag = false;
				} else if (Integer.parseInt(checkTime) >= Integer.parseInt(inHomeTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint14), Toast.LENGTH_SHORT).show();
					flag = false;
				} else if (Integer.parseInt(checkTime) <= Integer.parseInt(inSchoolTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint14), Toast.LENGTH_SHORT).show();
					flag = false;
				}

			}

			if (textView.equals(mInSchoolNoonTv)) {
				if (Integer.parseInt(checkTime) <= Integer.parseInt(inSchoolNoonTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint15), Toast.LENGTH_SHORT).show();
					flag = false;
				} else if (Integer.parseInt(checkTime) >= Integer.parseInt(outSchoolTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint15), Toast.LENGTH_SHORT).show();
					flag = false;
				} else if (Integer.parseInt(checkTime) >= Integer.parseInt(inHomeTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint15), Toast.LENGTH_SHORT).show();
					flag = false;
				} else if (Integer.parseInt(checkTime) <= Integer.parseInt(inSchoolTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint15), Toast.LENGTH_SHORT).show();
					flag = false;
				}
			}

			if (textView.equals(mTvOutSPM)) {
				if (Integer.parseInt(checkTime) >= Integer.parseInt(inHomeTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint16), Toast.LENGTH_SHORT).show();
					flag = false;
				} else if (Integer.parseInt(checkTime) <= Integer.parseInt(inSchoolTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint16), Toast.LENGTH_SHORT).show();
					flag = false;
				} else if (Integer.parseInt(checkTime) <= Integer.parseInt(outSchoolNoonTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint16), Toast.LENGTH_SHORT).show();
					flag = false;
				} else if (Integer.parseInt(checkTime) <= Integer.parseInt(inSchoolNoonTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint16), Toast.LENGTH_SHORT).show();
					flag = false;
				}

			}

			// The home label must be later than mTvOutSPM, mTvInSAM and both noon labels. With
			// 16:00 out of school, picking 16:00 gives 1600, which is not above 1600, so the
			// method returns false at once.
			if (textView.equals(mTvInHPM)) {
				if (Integer.parseInt(checkTime) <= Integer.parseInt(outSchoolTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint17), Toast.LENGTH_SHORT).show();
					return false;
				} else if (Integer.parseInt(checkTime) <= Integer.parseInt(inSchoolTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint17), Toast.LENGTH_SHORT).show();
					return false;
				} else if (Integer.parseInt(checkTime) <= Integer.parseInt(outSchoolNoonTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint17), Toast.LENGTH_SHORT).show();
					return false;
				} else if (Integer.parseInt(checkTime) <= Integer.parseInt(inSchoolNoonTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint17), Toast.LENGTH_SHORT).show();
					return false;
				}

			}
		} else if (newLocAlertSetTimePresenter.getWearer() != null || !newLocAlertSetTimePresenter.isSupportNoon()) {
			if (textView.equals(mTvInSAM)) {
				if (Integer.parseInt(checkTime) >= Integer.parseInt(inHomeTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint13), Toast.LENGTH_SHORT).show();
					flag = false;
				} else if (Integer.parseInt(checkTime) >= Integer.parseInt(outSchoolTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint13), Toast.LENGTH_SHORT).show();
					flag = false;
				}
			}
			if (textView.equals(mTvOutSPM)) {
				if (Integer.parseInt(checkTime) >= Integer.parseInt(inHomeTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint16), Toast.LENGTH_SHORT).show();
					flag = false;
				} else if (Integer.parseInt(checkTime) <= Integer.parseInt(inSchoolTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint16), Toast.LENGTH_SHORT).show();
					flag = false;
				}

			}

			if (textView.equals(mTvInHPM)) {
				if (Integer.parseInt(checkTime) <= Integer.parseInt(outSchoolTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint17), Toast.LENGTH_SHORT).show();
					return false;
				} else if (Integer.parseInt(checkTime) <= Integer.parseInt(inSchoolTime)) {
					Toast.makeText(this, getResources().getString(com.teldalia.kt.loc.R.string.new_localert_tv_hint17), Toast.LENGTH_SHORT).show();
					return false;
				}

			}
		}
		// True only if no block cleared flag; any mTvInHPM rejection has already returned.
		return flag;
	}

	@Override
	public void notifyToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void notifyToBack() {
		// The "remind" extra from getNbOn() is attached only while the presenter still exists.
		if (this.newLocAlertSetTimePresenter != null) {
			Intent intent = new Intent();
			intent.putExtra("remind", newLocAlertSetTimePresenter.getNbOn());
			NewLocAlertSetTimeActivity.this.setResult(RESULT_CANCELED, intent);
		}
		toBack();
	}

	/**
	 * When workingFlag is set, the user goes on to NewLocAlertSetSchoolActivity if getType2Alerts()
	 * for the current imei is null or empty. Otherwise they go to NewLocAlertSetHomeActivity if
	 * getType1Alerts() is null or empty. If neither applies, or workingFlag is not set, the screen
	 * just closes.
	 */
	private void toBack() {

		if (LoveSdk.getLoveSdk().workingFlag) {
			// getCurrentWearer().imei is looked up anew for each call. The type 2 list is checked
			// before the type 1 list, so NewLocAlertSetSchoolActivity is opened when both are
			// empty.
			if (LoveSdk.getLoveSdk().getType2Alerts(LoveSdk.getLoveSdk().getCurrentWearer().imei) == null || LoveSdk.getLoveSdk().getType2Alerts(LoveSdk.getLoveSdk().getCurrentWearer().imei).size() == 0) {
				Intent intent = new Intent(NewLocAlertSetTimeActivity.this, NewLocAlertSetSchoolActivity.class);
				startActivity(intent);
				finish();
				return;
			} else if (LoveSdk.getLoveSdk().getType1Alerts(LoveSdk.getLoveSdk().getCurrentWearer().imei) == null || LoveSdk.getLoveSdk().getType1Alerts(LoveSdk.getLoveSdk().getCurrentWearer().imei).size() == 0) {
				Intent intent = new Intent(NewLocAlertSetTimeActivity.this, NewLocAlertSetHomeActivity.class);
				startActivity(intent);
				finish();
				return;
			}
		} else {
			finish();
		}
		// Reached when workingFlag is set and both alert lists are non-empty, and also after the
		// finish() in the else branch above.
		finish();
	}

	/**
	 * Hides (false) or shows (true) the am and pm labels together with both noon rows; the noon
	 * toggle row is handled by the callers.
	 */
	private void viewChanged(boolean flag) {
		if (!flag) {// gone
			am_tv.setVisibility(View.GONE);
			pm_tv.setVisibility(View.GONE);
			mInSchoolNoon.setVisibility(View.GONE);
			mOutSchoolNoon.setVisibility(View.GONE);
		} else {// visible
			am_tv.setVisibility(View.VISIBLE);
			pm_tv.setVisibility(View.VISIBLE);
			mInSchoolNoon.setVisibility(View.VISIBLE);
			mOutSchoolNoon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void notifyBtnNbAMUI() {
		findViewById(com.teldalia.kt.loc.R.id.new_localert_set_time_nb_on_rl).setVisibility(View.GONE);
		viewChanged(false);
	}

}

/*
 * Runs an Android screen for editing a wearer's location alerts: home and school addresses plus
 * arrival, leaving and to-school times. The activity is a passive view for LocationAlertPresenter.
 * onCreate creates the presenter and wires the click listeners, then asks the presenter to load
 * data and apply defaults. The presenter writes values back through the updateTv and notify
 * callbacks. Address rows open LocationAlertAmapActivity for a result, and time rows open a
 * 24-hour picker. The to-school row goes through the presenter's confirm flow and a day-state
 * MyDialog. Save passes all six texts to saveAlert.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.ILocationAlertView;
import com.teldalia.kt.loc.presenter.LocationAlertPresenter;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.MyDialog.OnMyDialogListener;
import com.teldalia.kt.utils.Utils;

import java.util.Map;

public class LocationAlertActivity extends com.teldalia.kt.loc.common.BaseActivity implements ILocationAlertView, OnClickListener, OnMyDialogListener {
	/**
	 * Request codes tell onActivityResult which address row started the map picker, so the
	 * returned address lands in the matching field.
	 */
	private static final int SELECT_HOME_ADDRESS = 110;
	private static final int SELECT_SCHOOL_ADDRESS = 111;

	/**
	 * Reused by both address rows and holds only the most recent launch intent.
	 */
	private Intent intent;

	private TextView centerView;
	private ImageView mLeftImageView;
	private TextView rightViewText;

	private LocationAlertPresenter presenter;
	
	private TextView mTvHomeAddress;
	private TextView mTvInHomeTime;
	private TextView mTvSchoolAddress;
	private TextView mTvInSchoolTime;
	private TextView mTvOutSchoolTime;
	private TextView mTvToSchoolTime;

	/**
	 * Must run after setContentView, because it looks views up in the inflated layout. Each row
	 * container gets this activity as its click listener, and the text view inside it is kept for
	 * reading and updating.
	 */
	private void findView() {
		initTitleBar();

		findViewById(R.id.rl_localert_home).setOnClickListener(this);
		mTvHomeAddress = (TextView) findViewById(R.id.localert_homeaddress);
		findViewById(R.id.rl_localert_hometime).setOnClickListener(this);
		mTvInHomeTime = (TextView) findViewById(R.id.localert_hometime);
		findViewById(R.id.rl_localert_school).setOnClickListener(this);
		mTvSchoolAddress = (TextView) findViewById(R.id.localert_schooladdress);
		findViewById(R.id.rl_localert_inschooltime).setOnClickListener(this);
		mTvInSchoolTime = (TextView) findViewById(R.id.localert_inschooltime);
		findViewById(R.id.rl_localert_outschooltime).setOnClickListener(this);
		mTvOutSchoolTime = (TextView) findViewById(R.id.localert_outschooltime);
		findViewById(R.id.rl_localert_toschooltime).setOnClickListener(this);
		mTvToSchoolTime = (TextView) findViewById(R.id.localert_toschooltime);
	}

	/**
	 * The back image and the save text are both made visible and both route to onClick, where
	 * their ids pick back or save.
	 */
	private void initTitleBar() {
		centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
		mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
		mLeftImageView.setVisibility(View.VISIBLE);

		centerView.setText(com.teldalia.kt.R.string.locationalert_title);

		mLeftImageView.setOnClickListener(this);

		rightViewText = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
		rightViewText.setVisibility(View.VISIBLE);
		rightViewText.setText(getString(com.teldalia.kt.R.string.btn_save));

		rightViewText.setOnClickListener(this);
	}

	// Opens a time picker preset from the view's "HH:mm" text, writing the chosen time back into it
	@SuppressLint("InlinedApi")
	private void setTime(final View v) {
		// The colon is stripped and exactly four characters are required. For example, "07:30"
		// becomes "0730", giving hour 7 and minute 30. Any other length leaves the picker preset
		// at 00:00.
		String time = ((TextView) v).getText().toString().trim();
		time = time.replace(":", "");
		int hourOfDay = 0;
		int minute = 0;
		if (!"".equals(time) && time.length() == 4) {
			hourOfDay = Integer.parseInt(time.substring(0, 2));
			minute = Integer.parseInt(time.substring(2, 4));
		}
		// The final true selects 24-hour mode. The listener's parameters shadow the preset locals,
		// so the view receives the picked time formatted by Utils.getFormartTime.
		new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT, new OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				((TextView) v).setText(Utils.getFormartTime(hourOfDay, minute));
			}
		}, hourOfDay, minute, true).show();
	}

	private void toBack() {
		finish();
	}
    /**
     * Holds the day-state dialog built in notifyMyDialog. Because this activity is that dialog's
     * listener, doCancel and doOk below act on it.
     */
    private MyDialog mLocAlertDialog;
	@Override
	public void doCancel() {
		if (mLocAlertDialog != null && mLocAlertDialog.isShowing()) {
			mLocAlertDialog.dismiss();
		}
	}

	@Override
	public void doOk() {
		// The day-state map is read and handed to the presenter before the dialog is dismissed.
		// Only then is the presenter asked to update the to-school time.
		presenter.setDayStates(mLocAlertDialog.getMap());
		if (mLocAlertDialog != null && mLocAlertDialog.isShowing()) {
				mLocAlertDialog.dismiss();
		}
		presenter.updateToSchoolTime();
	}
	
	@Override
	public void notifyDismissDialog() {
		dismissProgressDlg();
	}
	
	@Override
	public void notifyMyDialog(Map<String,Integer> map){
		// Each call builds a fresh dialog and replaces the previous reference.
		mLocAlertDialog = new MyDialog(this).createDialog(getString(com.teldalia.kt.R.string.dialog_title),map);
		mLocAlertDialog.setMyDialogListener(this);
		mLocAlertDialog.show();
	}
	
	@Override
	public void notifyShowDialog(String msg) {
		showProgressDlg(msg);
	}

	@Override
	public void notifyShowMyDialog(Wearer wearer) {
		// This confirm dialog has its own anonymous listener, so its OK sends the attendance
		// command instead of reaching the activity's doOk.
		final MyDialog dialog = new MyDialog(this).createDialog(getString(com.teldalia.kt.R.string.dialog_title), getString(R.string.localert_setonhint));
		dialog.setMyDialogListener(new OnMyDialogListener() {

			@Override
			public void doCancel() {
				dialog.dismiss();
			}

			@Override
			public void doOk() {
				presenter.sendAttendanceCommand();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void notifyToBack() {
		finish();
	}

	@Override
	public void notifyToast(String msg) {
		Toast.makeText(LocationAlertActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are applied. The "address" extra is shown at once, and the whole result
		// intent goes to the presenter for the rest of its extras.
		if (resultCode == Activity.RESULT_OK) {
			String address = data.getStringExtra("address");
			if (requestCode == SELECT_HOME_ADDRESS) {
				mTvHomeAddress.setText(address);
				presenter.setHomeLocation(address,data);
			} else if (requestCode == SELECT_SCHOOL_ADDRESS) {
				mTvSchoolAddress.setText(address);
				presenter.setSchoolLocation(address,data);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
			toBack();
		} else if (v.getId() == R.id.rl_localert_home) {
			// The presenter fills the intent with the current home data before launch, and the
			// request code marks the result as home.
			intent = new Intent(this, LocationAlertAmapActivity.class);
			startActivityForResult(presenter.putHomeExtras(intent), SELECT_HOME_ADDRESS);
		} else if (v.getId() == R.id.rl_localert_hometime) {
			setTime(mTvInHomeTime);
		} else if (v.getId() == R.id.rl_localert_school) {
			intent = new Intent(this, LocationAlertAmapActivity.class);
			startActivityForResult(presenter.putSchoolExtras(intent), SELECT_SCHOOL_ADDRESS);
		} else if (v.getId() == R.id.rl_localert_inschooltime) {
			setTime(mTvInSchoolTime);
		} else if (v.getId() == R.id.rl_localert_outschooltime) {
			setTime(mTvOutSchoolTime);
		} else if (v.getId() == R.id.rl_localert_toschooltime) {
			// This row does not open a time picker; the presenter decides what to show through
			// showConfirmDialog.
			presenter.showConfirmDialog();
		} else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightText) {
			// The fields are sent trimmed, exactly as displayed, in the order home address, home
			// time, school address, in-school, out-school, to-school.
			presenter.saveAlert(mTvHomeAddress.getText().toString().trim(),
					mTvInHomeTime.getText().toString().trim(),
					mTvSchoolAddress.getText().toString().trim(),
					mTvInSchoolTime.getText().toString().trim(),
					mTvOutSchoolTime.getText().toString().trim(),
					mTvToSchoolTime.getText().toString().trim());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_localert_edit);
		// The presenter gets the application context plus this activity as its view.
		presenter = new LocationAlertPresenter(getApplicationContext(), this);
		findView();
		// Runs after findView so the presenter's update callbacks have text views to write to;
		// loadData comes before setDefaults.
		presenter.loadData();
		presenter.setDefaults();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        dismissProgressDlg();
		// The presenter is released and the reference cleared, so it stops being tied to this
		// destroyed view.
		presenter.release();
		presenter = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes through toBack and returns false without passing the key to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void updateTvHomeAddress(String address) {
		// This and the following update methods are how the presenter fills the six fields.
		mTvHomeAddress.setText(address);
	}

	@Override
	public void updateTvInHomeTime(String time) {
		mTvInHomeTime.setText(time);
	}

	@Override
	public void updateTvInSchoolTime(String time) {
		mTvInSchoolTime.setText(time);
	}

	@Override
	public void updateTvOutSchoolTime(String time) {
		mTvOutSchoolTime.setText(time);
	}

	@Override
	public void updateTvSchoolAddress(String address) {
		mTvSchoolAddress.setText(address);
	}

	@Override
	public void updateTvToSchoolTime(String time) {
		mTvToSchoolTime.setText(time);
	}

}

/*
 * Lets the user view and edit a watch's anti-addiction schedule: an allowed daily window, a
 * continuous-use limit, a rest length, an on/off switch and a password. On creation it resolves
 * the IMEI and relationship id from bind data named by an intent extra, requests the current
 * settings, shows a progress dialog and starts a 30-second timeout timer. The reply fills the
 * fields, is cached in SMSdk's avoidFallInDataMap under the IMEI, and is shown by setData. Saving
 * validates the inputs, reuses any cached setting id and posts the edited values; a successful
 * reply overwrites the cache entry.
 */
package com.teldalia.sm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.res.TimePickerDialog;
import com.teldalia.kt.res.datepicker.TimePicker;
import com.teldalia.sm.Constants.NetConstants;
import com.teldalia.sm.R;
import com.teldalia.sm.SMSdk;
import com.teldalia.sm.data.AvoidFallInData;
import com.teldalia.sm.data.SMBindData;
import com.teldalia.sm.utils.HttpUtils;
import com.teldalia.sm.utils.Utils;
import com.teldalia.sm.widget.CustomProgressDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvoidFallInActivity extends CustomTitleBarActivity implements OnClickListener{
	private final String TAG = "AvoidFallInActivity";
	private CustomProgressDialog dialog;
	private ImageView mKaiGuan;
	private EditText mPwdEdit;
	private SMBindData mSMBindData;

	/**
	 * Shared by both request callbacks; each reply overwrites them.
	 */
	private String error="", msg="";
	/**
	 * Six selectable values for one continuous session; index i matches the seek-bar step at
	 * progress 1, 20, 40, 60, 80 or 100.
	 */
	int [] oneceTimes = {10,15,20,25,30,45};
	/**
	 * Six rest-length values, indexed the same way as oneceTimes.
	 */
	int [] restTimes = {15,30,45,60,120,180};
	private SeekBar useSeekBar;
	/**
	 * Starts at the first step of each table until the server reply or a seek-bar change replaces
	 * it.
	 */
	int onceTime=10;
	private SeekBar restSeekBar;
	int restTime = 15;
	/**
	 * Times are kept as four-digit HHmm strings without a colon; the views show them as HH:mm.
	 */
	private String startTime = "0000";
	private String endTime ="2359";
	TextView tvStartTime;
	TextView tvEndTime;
	/**
	 * Replaced in initData() when bind data for the intent's imei is found; otherwise requests use
	 * these values.
	 */
	private String imei = "860860000010850";
	private String relationshipId = "195989763067478016";
	private String updateTime;
	private String updateUser;
	private String id ="";
	/**
	 * 1 means on; setKaiGuan treats any other value as off, and onClick toggles between 0 and 1.
	 */
	private int enable = 0;
	private boolean isFirstIn = true;
	/**
	 * Cleared only by the settings-fetch reply; the timer reads it to decide whether to report a
	 * timeout.
	 */
	boolean noResponse = true;
	public String addictedPassword = "1234";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avoid_fall_in);
		// initView must run first because setData and the dialogs need the views; initData must
		// precede getSetData so the request carries the resolved imei and relationshipId.
		initView();
		initData();
		getSetData();
	}

	protected void setData() {
		setKaiGuan(enable);
		// Inserts a colon, e.g. "0830" becomes "08:30"; strings shorter than four characters fall
		// back to the full-day window 00:00 to 23:59.
		String start = startTime.length()>=4?startTime.subSequence(0, 2)+":"+startTime.subSequence(2, 4):"00:00";
		String end = endTime.length()>=4?endTime.subSequence(0, 2)+":"+endTime.subSequence(2, 4):"23:59";
		tvStartTime.setText(start);
		tvEndTime.setText(end);
		// Maps the stored value back to its step's progress; a value not in the table leaves the
		// bar where it is. Each setProgress fires the listener below, which reassigns the same
		// step value.
		if(onceTime == oneceTimes[0]){
			useSeekBar.setProgress(1);
		}else if(onceTime == oneceTimes[1]){
			useSeekBar.setProgress(20);
		}else if(onceTime == oneceTimes[2]){
			useSeekBar.setProgress(40);
		}else if(onceTime == oneceTimes[3]){
			useSeekBar.setProgress(60);
		}else if(onceTime == oneceTimes[4]){
			useSeekBar.setProgress(80);
		}else if(onceTime == oneceTimes[5]){
			useSeekBar.setProgress(100);
		}

		if(restTime == restTimes[0]){
			restSeekBar.setProgress(1);
		}else if(restTime == restTimes[1]){
			restSeekBar.setProgress(20);
		}else if(restTime == restTimes[2]){
			restSeekBar.setProgress(40);
		}else if(restTime == restTimes[3]){
			restSeekBar.setProgress(60);
		}else if(restTime == restTimes[4]){
			restSeekBar.setProgress(80);
		}else if(restTime == restTimes[5]){
			restSeekBar.setProgress(100);
		}
		// Places the cursor after the last character of the password.
		mPwdEdit.setText(addictedPassword);
		mPwdEdit.setSelection(mPwdEdit.getText().toString().length());
	}

	private void initView() {
		setTitle(getString(R.string.avoid_fall_in));
		mLeftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
		mPwdEdit = (EditText) findViewById(R.id.af_et_password);
		setRightButton(R.string.btn_save, this);
		mLeftImageView.setOnClickListener(this);
		mKaiGuan = (ImageView) findViewById(R.id.kaiguan);
		mKaiGuan.setOnClickListener(this);
		tvStartTime = (TextView) findViewById(R.id.tv_wallowin_starttime);
		tvEndTime = (TextView) findViewById(R.id.tv_wallowin_endtime);
		tvStartTime.setOnClickListener(this);
		tvEndTime.setOnClickListener(this);
		useSeekBar = (SeekBar) findViewById(R.id.use_time_bar);
		restSeekBar = (SeekBar)findViewById(R.id.rest_time_bar);
		// 进度吸附到六个档位，对应 oneceTimes / restTimes
		useSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {	
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Snaps any position to the lower edge of its band, e.g. progress 57 falls in
				// 40..59, snaps to 40 and sets onceTime to 20. The snapped value lies in the same
				// band, so the nested callback picks the same step.
				if(progress < 20){
					seekBar.setProgress(1);
					onceTime = oneceTimes[0];
				}else if(progress >= 20 && progress < 40){
					seekBar.setProgress(20);
					onceTime = oneceTimes[1];
				}else if(progress >= 40 && progress < 60){
					seekBar.setProgress(40);
					onceTime = oneceTimes[2];
				}else if(progress >= 60 && progress < 80){
					seekBar.setProgress(60);
					onceTime = oneceTimes[3];
				}else if(progress >= 80 && progress < 100){
					seekBar.setProgress(80);
					onceTime = oneceTimes[4];
				}else if(progress >= 100){
					seekBar.setProgress(100);
					onceTime = oneceTimes[5];
				}
			}
		});

		restSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {	
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Same banding as the use bar, e.g. progress 85 snaps to 80 and sets restTime to
				// 120.
				if(progress < 20){
					seekBar.setProgress(1);
					restTime = restTimes[0];
				}else if(progress >= 20 && progress < 40){
					seekBar.setProgress(20);
					restTime = restTimes[1];
				}else if(progress >= 40 && progress < 60){
					seekBar.setProgress(40);
					restTime = restTimes[2];
				}else if(progress >= 60 && progress < 80){
					seekBar.setProgress(60);
					restTime = restTimes[3];
				}else if(progress >= 80 && progress < 100){
					seekBar.setProgress(80);
					restTime = restTimes[4];
				}else if(progress >= 100){
					seekBar.setProgress(100);
					restTime = restTimes[5];
				}
			}
		});
	}

	private void setKaiGuan(int value){
		if(value==1){
			mKaiGuan.setImageResource(R.drawable.kaiguan_kai);
		}else{
			mKaiGuan.setImageResource(R.drawable.kaiguan_guan);
		}
	}

	/**
	 * The message is chosen only when the dialog is built; dismissDialog drops a showing instance,
	 * so the next call builds a fresh one.
	 */
	private void showDialog() {
		if(dialog==null){
			dialog = new CustomProgressDialog(this).startLoading(R.drawable.refresh_normal);
			if(isFirstIn){
				dialog.setMessage(getString(R.string.get_settings));
			}else{
				dialog.setMessage(getString(R.string.settings));
			}
		}

		dialog.show();
	}

	private void setAvoidFallIn() {
		addictedPassword = mPwdEdit.getText().toString().trim();
		// Rejects a password shorter than four characters after trimming, before any time field is
		// read.
		if(TextUtils.isEmpty(addictedPassword)||addictedPassword.length()<4){
			Toast.makeText(this, getString(R.string.avoid_fall_pwd_hint1), Toast.LENGTH_LONG).show();
			return ;
		}
		startTime = tvStartTime.getText().toString().trim();
		endTime = tvEndTime.getText().toString().trim();
		if(startTime.contains(":")){
			startTime = startTime.replace(":", "");
		}
		if(endTime.contains(":")){
			endTime = endTime.replace(":", "");
		}
		// Compares the times as integers, e.g. 08:30 to 22:00 gives 830 < 2200 and is accepted,
		// while 23:00 to 07:00 gives 2300 >= 700 and is rejected, so a window cannot cross
		// midnight or be empty.
		if(Integer.parseInt(startTime)>=Integer.parseInt(endTime)){
			Toast.makeText(this, getString(R.string.wallowin_settime_error), Toast.LENGTH_LONG).show();
		}else{	
			JSONObject jo = new JSONObject();
			JSONArray sets = new JSONArray();
			JSONObject setting = new JSONObject();
			AvoidFallInData cached ;
			SMSdk smSdk = SMSdk.getSMSdk();
			// Reuses the id of the cached setting for this imei; with no cached entry id keeps its
			// current value, and a cached empty or null id is sent as an empty string.
			cached = smSdk.avoidFallInDataMap.get(imei);
			if(cached!=null){
				id = cached.getId();
				if(TextUtils.isEmpty(id)){
					id="";
				}
			}
			try {
				jo.put("imei", imei);
				jo.put("relationshipId", relationshipId);
				setting.put("id", id);
				setting.put("onceTime", onceTime);
				setting.put("restTime", restTime);
				// One setting object is wrapped in the sets array; type 1 and updateUser equal to
				// relationshipId are fixed by this screen.
				setting.put("type", 1);
				setting.put("updateUser", relationshipId);
				setting.put("usingEnd", endTime);
				setting.put("usingStart", startTime);
				setting.put("enable", enable);
				setting.put("addictedPassword", addictedPassword);
				sets.put(setting);
				jo.put("sets", sets);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			showDialog();
			HttpUtils.sendPost(NetConstants.TELLER_SETTING, jo.toString(), new MyStringCallback());
		}
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// Only the imei extra is read; without it, or when getBindData returns null, imei and
		// relationshipId keep their field values.
		if(bundle!=null&&bundle.containsKey("imei")){
			String imei = bundle.getString("imei");
			mSMBindData = SMSdk.getSMSdk().getBindData(imei);
			SMSdk.getSMSdk().currentBindData= mSMBindData;
		}
		if(mSMBindData!=null){
			imei = mSMBindData.imei;
			relationshipId = mSMBindData.relationshipId;
		}
	}

	private void getSetData() {
		JSONObject jo = new JSONObject();
		try {
			// The fetch uses the key imeis with a single IMEI, unlike the save request, which uses
			// imei.
			jo.put("imeis", imei);
			jo.put("relationshipId", relationshipId);
			Log.i(TAG, "info=="+jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils.sendPost(NetConstants.TELLER_GET_SETTING, jo.toString(), new StringCallback(){
			// Errors are ignored here: the dialog stays up until the 30-second timer dismisses it
			// and shows the timeout toast.
			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				// Clearing noResponse first keeps the timer from reporting a timeout after data
				// arrived.
				noResponse = false;
				dismissDialog();
				initData(response);
				setData();
			}

		});
		showDialog();
		setTimeOut();
	}
	
	/**
	 * Reads error, msg and the antiAddictionSet object from the reply; fields keep their current
	 * values when data or antiAddictionSet is absent. The cache entry for imei is written in every
	 * case, including after a malformed reply, from whatever the fields then hold.
	 */
	final void initData(String response) {
		try {
			JSONObject jo = new JSONObject(response);
			error = jo.optString("error");
			msg = jo.optString("msg");
			JSONObject data = (JSONObject) jo.opt("data");
			JSONObject antiAddictionSet = data == null ? null : (JSONObject) data.opt("antiAddictionSet");
			if(antiAddictionSet!=null){
				enable = (Integer) antiAddictionSet.opt("enable");
				// id and the update fields are turned into strings by concatenation, so a numeric
				// id is stored as text.
				id = ""+antiAddictionSet.opt("id");
				imei =(String)antiAddictionSet.opt("imei");
				onceTime = (Integer) antiAddictionSet.opt("onceTime");
				restTime = (Integer) antiAddictionSet.opt("restTime");
				updateTime = ""+antiAddictionSet.opt("updateTime");
				updateUser = ""+antiAddictionSet.opt("updateUser");
				startTime = (String)antiAddictionSet.opt("usingStart");
				endTime = (String)antiAddictionSet.opt("usingEnd");
				addictedPassword = (String)antiAddictionSet.opt("addictedPassword");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AvoidFallInData avoidFallInData = new AvoidFallInData(imei, id, startTime, endTime, onceTime, restTime, enable, updateTime, updateUser,addictedPassword);
		SMSdk.getSMSdk().avoidFallInDataMap.put(imei, avoidFallInData);
		// An empty msg is taken as success and triggers the success toast.
		if(TextUtils.isEmpty(msg)){
			Toast.makeText(this, getString(R.string.get_data_ok), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.ivTitleBtnLeftButton){
			finish();
			return;
		}else if(id==R.id.ivTitleBtnRightText){
			setAvoidFallIn();
			return;
		}else if(id == R.id.kaiguan){
			// Toggles between 0 and 1 and updates the image; the change reaches the server only
			// when the user saves.
			if(enable==1){
				enable=0;
			}else{
				enable=1;
			}
			setKaiGuan(enable);
		}else if(id == R.id.tv_wallowin_starttime){
			setTime(v);
		}else if(id == R.id.tv_wallowin_endtime){
			setTime(v);
		}
	}

	private void setTime(View v) {
		String time = ((TextView)v).getText().toString().trim();
		time = time.replace(":", "");
		int hour = 0;
		int minute = 0;
		// Presets the picker from the displayed HH:mm text; text with fewer than four digits opens
		// the picker at 00:00.
		if(!"".equals(time)&&time.length()>=4){
			hour = Integer.parseInt(time.substring(0, 2));
			minute = Integer.parseInt(time.substring(2, 4));
		}
		TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
				((TextView) v).setText(Utils.getFormartTime(hourOfDay, minute));
				// After writing the chosen time back, warns when the window is empty or reversed
				// but keeps the value; setAvoidFallIn applies the same check when saving.
				String start = tvStartTime.getText().toString().trim();
				String end = tvEndTime.getText().toString().trim();
				if(start.contains(":")){
					start = start.replace(":", "");
				}
				if(end.contains(":")){
					end = end.replace(":", "");
				}
				if(Integer.parseInt(start)>=Integer.parseInt(end)){
					Toast.makeText(AvoidFallInActivity.this, getString(R.string.wallowin_settime_error), Toast.LENGTH_LONG).show();
				}
			}
		},hour,minute,true);
		timePickerDialog.show();
	}

	/**
	 * dialog is nulled only when it was showing, so showDialog builds a new instance next time.
	 */
	final void dismissDialog(){
		if(dialog!=null){
			if(dialog.isShowing()){
				dialog.dismiss();
				dialog = null;
			}
		}
	}
	// 30 秒内未收到设置数据则提示超时
	private  void setTimeOut(){
		// Timer runs the task on its own background thread, so the toast is posted through
		// runOnUiThread.
		new Timer().schedule(new TimerTask() {
			
			@Override
			public void run() {
				if(noResponse){
					dismissDialog();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(AvoidFallInActivity.this, getString(R.string.time_out), Toast.LENGTH_LONG).show();
						}
					});
					
				}
			}
		}, 30000);
	}
	
	/**
	 * Handles the reply to the save request; only the fetch reply clears noResponse.
	 */
	public class MyStringCallback extends StringCallback{

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			
		}

		@Override
		public void onAfter() {
			super.onAfter();
			
		}

		@Override
		public void onError(Call call, Exception e) {
			dismissDialog();
			Toast.makeText(AvoidFallInActivity.this, getString(R.string.request_error_err_message), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onResponse(String response) {
			// An empty body leaves the dialog up and changes nothing.
			if(!TextUtils.isEmpty(response)){
				dismissDialog();
				try {
					JSONObject jo = new JSONObject(response);
					error = jo.optString("error");
					msg = jo.optString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// error "0" means the server accepted the settings; the cache entry is then
				// rebuilt from the saved values with no update time or user.
				if(error.equals("0")){
					Toast.makeText(AvoidFallInActivity.this, getString(R.string.set_ok), Toast.LENGTH_LONG).show();
					AvoidFallInData avoidFallInData = new AvoidFallInData(imei, id, startTime, endTime, onceTime, restTime, enable, null, null,addictedPassword);
					SMSdk.getSMSdk().avoidFallInDataMap.put(imei, avoidFallInData);
				}else{
					// On failure, shows the server message if one was sent; otherwise no feedback
					// appears.
					if(!TextUtils.isEmpty(msg)){
						Toast.makeText(AvoidFallInActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				}
				Log.i(TAG, "response:"+response);
			}
		}

		@Override
		public void inProgress(float progress) {
		}

	}
}

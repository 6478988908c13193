/*
 * Presenter for a screen that sets a wearer's automatic power-on and power-off times.
 * initFromIntent reads the current wearer and optional startTime, endTime and week extras and
 * shows them, while the pick methods turn a TextView's "HH:mm" text into hour and minute for the
 * time-picker dialog. submitTimeRange rejects equal times, then sends the setting over the socket
 * with a waiting dialog. The result comes back as the broadcast registered in the constructor, and
 * success closes the screen.
 */
package com.teldalia.kt.loc.presenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.response.AutoPowerResponseData;
import com.teldalia.kt.loc.inf.AutoTimeSetView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

/**
 * 自动开关机
 */
public class AutoTimeSetPresenter implements BasePresenter {
	private AutoTimeSetView view;
	private Wearer wearer;
	private Context context;
	private String startTime;
	private String endTime;
	/**
	 * Passed as the type argument of showTimePicker by the two pick methods.
	 */
	public static int TimeStartType = 0;
	public static int TimeStopType = 1;
	/**
	 * Stays 0 unless initFromIntent finds extras, and is sent as the enable flag.
	 */
	private int enabled = 0;
	/**
	 * Seven-character day mask, all ones by default, replaced by the intent's week extra.
	 */
	private String week = "1111111";
	
	public AutoTimeSetPresenter(AutoTimeSetView view, Context context) {
		this.view = view;
		this.context = context;
		registerReceiver();
	}

	@SuppressLint("InlinedApi")
	private void showTimePicker(View head, int type) {
		TextView tv = (TextView) head;
		int hour = 0;
		int minute = 0;
		// "07:30" becomes "0730", giving hour 7 and minute 30; text that isn't four characters
		// after removing colons opens the picker at 0:00.
		String time = tv.getText().toString().trim().replace(":", "");
		try {
			if (!"".equals(time) && time.length() == 4) {
				hour = Integer.parseInt(time.substring(0, 2));
				minute = Integer.parseInt(time.substring(2, 4));
			}
		} catch (Exception exception) {
			// If the hour parsed but the minute failed, as with "07:3x", the picker opens at 7:00.
			minute = 0;
		}
		view.notifyShowTimePickerDialog(head, hour, minute);
	}

	
	
	private void sendAutoPowerSet(String setOn, String setOff) {
		// With no wearer or an empty imei nothing is sent and no dialog is shown.
		if( wearer != null && !TextUtils.isEmpty(wearer.imei) ) {
			AutoPowerResponseData data = new AutoPowerResponseData();
			data.setImei( wearer.imei );
			// Colons are removed, so "22:00" is sent as "2200".
			data.setStartTime( setOn.replace(":", "") );
			data.setStopTime( setOff.replace(":", "") );
			// The days picked on the calling screen, else all seven, because this screen offers no
			// per-day choice.
			data.setWeekTime( week );
			data.setEnable(enabled);
			view.notifyDialog(context.getString(R.string.tips_network_waiting));
			SocketManager.addTrackerAutoPowerSetPkg(data);
		}
	}
	
	public void submitTimeRange(final String setOn , String setOff){
		// Identical on and off times, such as "08:00" and "08:00", are refused with a toast and
		// nothing is sent.
		if( setOn.equals(setOff) ){
			view.notifyToast(context.getString(R.string.err_auto_onoff));
			return;
		}
		sendAutoPowerSet(setOn, setOff);
	}

	@Override
	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.autopowerset");
		context.registerReceiver(receiver, filter);
	}
	
	public void pickStopTime(View view){
		showTimePicker(view, TimeStopType);
	}

	public String getEndTime() {
		return endTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void initFromIntent(Intent intent) {
		wearer=LoveSdk.getLoveSdk().getCurrentWearer();
		if (intent != null && intent.getExtras() != null) {
			if (intent.getExtras().containsKey("startTime")) {
				startTime=intent.getExtras().getString("startTime");
			}
			if (intent.getExtras().containsKey("endTime")) {
				endTime=intent.getExtras().getString("endTime");
			}
			if (intent.getExtras().containsKey("week")) {
				week=intent.getExtras().getString("week");
			}
			// Any extras at all set enabled to 1, even when none of the three keys is present.
			this.enabled = 1;
		} 
		view.updateCurrentInfo(startTime, endTime, enabled);
	}

	public void pickStartTime(View view){
		showTimePicker(view, TimeStartType);
	}

	@Override
	public void init() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onDestroy() {
		context.unregisterReceiver(receiver);
		view = null;
	}
	
	BroadcastReceiver receiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if("com.teldalia.kt.autopowerset".equals(action)){
				// The dialog is dismissed before the status is checked; offline replies use the
				// wearer's name or an empty string.
				view.notifyDismissDialog();
				String status = intent.getStringExtra("status");
				String msg = intent.getStringExtra("msg");
	            if ("0".equals(status)) {
	            	view.notifyBack();
	            }else if(Utils.isNotOnLine(status)){
					String message = String.format(context.getString(R.string.not_online), wearer != null ? wearer.getWearerName() : "");
					view.notifyToast(message);
	            }else if(!TextUtils.isEmpty(msg)) {
					view.notifyToast(msg);
				}
			}
		}
		
	};
}

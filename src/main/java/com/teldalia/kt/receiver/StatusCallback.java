package com.teldalia.kt.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.teldalia.kt.beens.LocationKey;
import com.teldalia.kt.data.DataManager;

/**
 * A watch's state from a text message is kept: the screens are told to show it, and the handler
 * (when there is one) hears the watch's number.
 */
class StatusCallback implements DataManager.Callback {
	private final Context context;
	private final String mobile;
	private final LocationKey locationKey;
	private final Handler handler;

	StatusCallback(Context context, String mobile, LocationKey locationKey, Handler handler) {
		this.context = context;
		this.mobile = mobile;
		this.locationKey = locationKey;
		this.handler = handler;
	}

	@Override
	public void onResult(boolean success, Object result) {
		if (!success) {
			return;
		}
		Intent intent = new Intent("com.example.utils.setPager_stata");
		intent.putExtra("imei", mobile);
		context.sendBroadcast(intent);
		if (handler != null) {
			handler.obtainMessage(0, mobile).sendToTarget();
		}
	}
}

package com.teldalia.kt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Broadcasts a resumed screen reacts to: watch notices and Bluetooth state go to the screen,
 * a kick-out logs out, a game request asks for consent, a network error is shown.
 */
class NotifyReceiver extends BroadcastReceiver {
	private final BaseActivity activity;

	NotifyReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.example.utils.SocketKot".equals(action)) {
			activity.logoutOnKick(intent.getStringExtra("msg"));
		} else if ("com.teldalia.kt.game_req".equals(action)) {
			activity.showGestureRequest(intent.getStringExtra("gesture"), intent.getStringExtra("imei"));
		} else if ("com.teldalia.kt.net_err".equals(action)) {
			Toast.makeText(activity, activity.getString(R.string.err_network), Toast.LENGTH_SHORT).show();
		} else {
			activity.onNotify(intent);
		}
	}
}

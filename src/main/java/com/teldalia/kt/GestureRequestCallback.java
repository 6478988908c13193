package com.teldalia.kt;

import android.content.Intent;

import com.teldalia.kt.ui.ConfirmDialog;

/**
 * Agree on a watch's game request: the consent goes out as the game-agree broadcast, which
 * LoveRoundService hands to the watch.
 */
class GestureRequestCallback implements ConfirmDialog.OnConfirmListener {
	private final BaseActivity activity;
	private final String imei;
	private final String gesture;

	GestureRequestCallback(BaseActivity activity, String imei, String gesture) {
		this.activity = activity;
		this.imei = imei;
		this.gesture = gesture;
	}

	@Override
	public void onConfirmClick() {
		Intent intent = new Intent(ActivityPager.GAME_AGREE_ACTION);
		intent.putExtra("imei", imei);
		intent.putExtra("gesture", gesture);
		activity.sendBroadcast(intent);
	}
}

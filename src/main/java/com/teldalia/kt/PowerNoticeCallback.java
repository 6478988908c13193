package com.teldalia.kt;

import com.teldalia.kt.ui.ConfirmDialog;

/**
 * OK on the low power notice: the notice closes and the alert beep stops.
 */
class PowerNoticeCallback implements ConfirmDialog.OnConfirmListener {
	private final BaseActivity activity;

	PowerNoticeCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirmClick() {
		if (activity.powerNoticeDialog != null) {
			activity.powerNoticeDialog.dismiss();
		}
		if (activity.player != null && activity.player.isPlaying()) {
			activity.player.pause();
			activity.player.seekTo(0);
		}
	}
}

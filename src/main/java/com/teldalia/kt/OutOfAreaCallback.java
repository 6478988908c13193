package com.teldalia.kt;

import com.teldalia.kt.ui.ConfirmDialog;

/**
 * OK on the out of area notice: the notice closes and the alert beep stops.
 */
class OutOfAreaCallback implements ConfirmDialog.OnConfirmListener {
	private final BaseActivity activity;

	OutOfAreaCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirmClick() {
		if (activity.outOfAreaDialog != null) {
			activity.outOfAreaDialog.dismiss();
		}
		if (activity.player != null && activity.player.isPlaying()) {
			activity.player.pause();
			activity.player.seekTo(0);
		}
	}
}

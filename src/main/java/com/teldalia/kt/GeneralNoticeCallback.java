package com.teldalia.kt;

import com.teldalia.kt.ui.ConfirmDialog;

/**
 * OK on the general notice: the notice closes and the alert beep stops.
 */
class GeneralNoticeCallback implements ConfirmDialog.OnConfirmListener {
	private final BaseActivity activity;

	GeneralNoticeCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirmClick() {
		if (activity.generalDialog != null) {
			activity.generalDialog.dismiss();
		}
		if (activity.player != null && activity.player.isPlaying()) {
			activity.player.pause();
			activity.player.seekTo(0);
		}
	}
}

package com.teldalia.kt;

import com.teldalia.kt.ui.ConfirmDialog;

/**
 * OK on the watch taken off notice: the notice closes and the alert beep stops.
 */
class WatchNoticeCallback implements ConfirmDialog.OnConfirmListener {
	private final BaseActivity activity;

	WatchNoticeCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirmClick() {
		if (activity.watchNoticeDialog != null) {
			activity.watchNoticeDialog.dismiss();
		}
		if (activity.player != null && activity.player.isPlaying()) {
			activity.player.pause();
			activity.player.seekTo(0);
		}
	}
}

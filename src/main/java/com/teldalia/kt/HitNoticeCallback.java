package com.teldalia.kt;

import com.teldalia.kt.ui.ConfirmDialog;

/**
 * OK on the hit notice: the notice closes and the alert beep stops.
 */
class HitNoticeCallback implements ConfirmDialog.OnConfirmListener {
	private final BaseActivity activity;

	HitNoticeCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirmClick() {
		if (activity.hitNoticeDialog != null) {
			activity.hitNoticeDialog.dismiss();
		}
		if (activity.player != null && activity.player.isPlaying()) {
			activity.player.pause();
			activity.player.seekTo(0);
		}
	}
}

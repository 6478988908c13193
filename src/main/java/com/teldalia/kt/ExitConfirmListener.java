package com.teldalia.kt;

import com.teldalia.kt.ui.ConfirmDialog;

/**
 * OK on leaving the add/edit screen: it closes without saving.
 */
class ExitConfirmListener implements ConfirmDialog.OnConfirmListener {
	private final ActivityAddChild activity;

	ExitConfirmListener(ActivityAddChild activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirmClick() {
		activity.finish();
		activity.overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
	}
}

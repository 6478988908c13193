package com.teldalia.kt;

import com.teldalia.kt.services.BluetoothLeService;
import com.teldalia.kt.ui.ConfirmDialog;

/**
 * OK on "is the child nearby": the Bluetooth alarm pauses until the watch connects again.
 */
class ChildNearbyCallback implements ConfirmDialog.OnConfirmListener {
	private final BaseActivity activity;

	ChildNearbyCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirmClick() {
		BluetoothLeService.paused = true;
	}
}

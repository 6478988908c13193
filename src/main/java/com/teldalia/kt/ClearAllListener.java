package com.teldalia.kt;

import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.ConfirmDialog;

/**
 * OK on clearing the track: the shown locations are dropped (the answer comes back to the
 * screen's handler as an empty track).
 */
class ClearAllListener implements ConfirmDialog.OnConfirmListener {
	private final ActivityHistoryLocationAMap_old activity;

	ClearAllListener(ActivityHistoryLocationAMap_old activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirmClick() {
		SocketClient.rmLoc();
	}
}

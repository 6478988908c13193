package com.teldalia.kt.utils;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

/**
 * Keeps the answer of an update check on its UmengUpdate, so a later ignoreUpdate() knows which
 * version to skip.
 */
public class UpdateResponseListener implements UmengUpdateListener {
	private UmengUpdate umengUpdate;

	public UpdateResponseListener(UmengUpdate umengUpdate) {
		this.umengUpdate = umengUpdate;
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		if (updateStatus == UpdateStatus.Yes) {
			umengUpdate.updateResponse = updateInfo;
		} else {
			umengUpdate.updateResponse = null;
		}
	}
}

package com.teldalia.kt.utils;

import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UpdateStatus;

/**
 * The update dialog's buttons: "ignore" skips the offered version through its UmengUpdate.
 */
public class UpdateDialogListener implements UmengDialogButtonListener {
	private UmengUpdate umengUpdate;

	public UpdateDialogListener(UmengUpdate umengUpdate) {
		this.umengUpdate = umengUpdate;
	}

	@Override
	public void onClick(int status) {
		if (status == UpdateStatus.Ignore) {
			umengUpdate.ignoreUpdate();
		}
	}
}

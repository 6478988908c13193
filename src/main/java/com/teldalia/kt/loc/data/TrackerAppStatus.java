/*
 * Holds a tracker's app list in the shape of the sample message below: the device imei, a packages
 * string, a mode, and one AppStatusBean per app with its package, Chinese and English names, and
 * flags.
 */
package com.teldalia.kt.loc.data;

import java.util.List;

/**
 * {"code":"PTP","imei":"000000000000000","packages":"...",
 * "mode":1,"appStatus":[{"apk":"com.teldalia.kids.camera","nameCn":"相机","nameEn":"camera","status":1},
 */

public class TrackerAppStatus {
	public String imei;
	public String packages;
	public int mode;
	public List<AppStatusBean> appStatus;

	public List<AppStatusBean> getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(List<AppStatusBean> appStatus) {
		this.appStatus = appStatus;
	}

	public static class AppStatusBean {
		public String apk;
		public String nameCn;
		public String nameEn;
		public int status;
		public int requiredFlag;
        public int category;

		/**
		 * status is not set here and stays 0 until it is assigned directly.
		 */
		public AppStatusBean(String apk, String nameCn, String nameEn, int requiredFlag, int category) {
			this.apk = apk;
			this.nameCn = nameCn;
			this.nameEn = nameEn;
			this.requiredFlag = requiredFlag;
            this.category = category;
		}

	}
}

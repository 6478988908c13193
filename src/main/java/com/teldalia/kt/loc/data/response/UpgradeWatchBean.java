package com.teldalia.kt.loc.data.response;

/**
 * 手表固件升级信息
 */
public class UpgradeWatchBean {
	private DataBean data;

	public static class DataBean {
		private int versionCode;
		private String versionName;
		private String description;
		private long publishedTime;

		public int getVersionCode() {
			return versionCode;
		}

		public String getVersionName() {
			return versionName;
		}

		public String getDescription() {
			return description;
		}

		public long getPublishedTime() {
			return publishedTime;
		}
	}

	public DataBean getData() {
		return data;
	}
}

/*
 * Wraps one PASBean that holds a device imei and an nType code, with plain getters and setters at
 * both levels.
 */
package com.teldalia.kt.loc.data;

public class UmengData {
	private PASBean PAS;

	public PASBean getPAS() {
		return PAS;
	}

	public void setPAS(PASBean PAS) {
		this.PAS = PAS;
	}

	public static class PASBean {
		private String imei;
		private int nType;

		public String getImei() {
			return imei;
		}

		public int getNType() {
			return nType;
		}

		public void setImei(String imei) {
			this.imei = imei;
		}

		public void setNType(int nType) {
			this.nType = nType;
		}
	}
}

package com.teldalia.kt;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps, per watch, which user is its admin.
 */
class DaoMainLoadChild {
	private static DaoMainLoadChild instance;
	private final SharedPreferences prefs;

	private DaoMainLoadChild(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("kt_admin", Context.MODE_PRIVATE);
	}

	static synchronized DaoMainLoadChild getInstance(Context context) {
		if (instance == null) {
			instance = new DaoMainLoadChild(context);
		}
		return instance;
	}

	void updateAdmin(String imei, String userName) {
		prefs.edit().putString("admin_" + imei, userName).apply();
	}

	String getAdmin(String imei) {
		return prefs.getString("admin_" + imei, "");
	}
}

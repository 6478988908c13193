package com.teldalia.kt.network;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the HTTP layer: the key that KtUtil.getCrc signs each request with.
 */
public class SharePre {
	private static final String NAME = "kt_http";
	private static final String KEY_CRC = "crc_key";

	public static String getCrcKey(Context context) {
		if (context == null) {
			return "";
		}
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sp.getString(KEY_CRC, "");
	}
}

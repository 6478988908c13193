package com.teldalia.kt.network;

import android.util.Log;

/**
 * Log output of the HTTP layer.
 */
public class MyLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg == null ? "null" : msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg == null ? "null" : msg);
	}
}

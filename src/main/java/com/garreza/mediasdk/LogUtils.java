package com.garreza.mediasdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Log;

/**
 * Logging and small clock and network helpers of the media SDK.
 */
public class LogUtils {

	/** Network types as the native side takes them. */
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;
	public static final int NETWORK_OTHER = 3;

	private static final LogUtils instance = new LogUtils();

	public static LogUtils getInstance() {
		return instance;
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public long currentTimeMillis() {
		return SystemClock.elapsedRealtime();
	}

	/** Milliseconds since a time taken with currentTimeMillis(). */
	public long elapsedSince(long time) {
		return currentTimeMillis() - time;
	}

	public static int getNetworkType(Context context) {
		if (context == null) {
			return NETWORK_NONE;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_WIFI;
		}
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? NETWORK_MOBILE : NETWORK_OTHER;
	}
}

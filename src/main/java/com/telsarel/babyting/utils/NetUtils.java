package com.telsarel.babyting.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telsarel.babyting.BabyTing;

/**
 * The phone's network as the toy screens need it: any network, and which kind.
 */
public class NetUtils {

	public enum NetType {
		NET_NONE, NET_WIFI, NET_MOBILE
	}

	private static NetworkInfo activeNetwork() {
		if (BabyTing.APPLICATION == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) BabyTing.APPLICATION.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	public static NetType getNetType() {
		NetworkInfo info = activeNetwork();
		if (info == null || !info.isConnected()) {
			return NetType.NET_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.NET_WIFI : NetType.NET_MOBILE;
	}
}

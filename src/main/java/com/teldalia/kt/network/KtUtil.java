/*
 * Static helpers that fill the fields of the request auth block: SDK level, device IMEI, OS name,
 * timestamp, app version and a request checksum built from these plus a stored key.
 */
package com.teldalia.kt.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class KtUtil {

	public static int getAndroidSDKVersion() {
		int version = -1;
		try {
			// Parses the legacy string form of the SDK level; the value stays -1 if it is not
			// numeric.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {

		}
		return version;
	}

	/**
	 * 根据指定参数进行计算、生成 CRC
	 */
	public static String getCrc(Context context, String time, String userId,
			String requestInfo) {
		// The crc is the lowercase MD5 hex of time + IMEI + userId + keyMD5 + requestInfo,
		// concatenated in that order. keyMD5 is itself the lowercase MD5 of the key read from
		// SharePre.
		String crc;
		String key = SharePre.getCrcKey(context);
		String keyMD5 = MD5Util.MD5Encode(key, "utf-8").toLowerCase();
		StringBuilder sb = new StringBuilder();
		sb.append(time).append(getIMEI(context)).append(userId)
				.append(keyMD5).append(requestInfo);
		String crcCode = MD5Util.MD5Encode(sb.toString(), "utf-8")
				.toLowerCase();
		StringBuilder sbCrc = new StringBuilder();
		sbCrc.append(crcCode);
		crc = sbCrc.toString();
		return crc;
	}

	/**
	 * 返回终端的IMEI号
	 * <p>
	 * IMEI标识码（international mobile equipment identity）是国际移动设备标识
	 * 是区别移动设备的标志
	 */
	public static String getIMEI(Context context) {
		String imei = "";
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null device id becomes an empty string, so the auth and crc never contain "null".
		if ((imei = telephonyManager.getDeviceId()) == null)
			imei = "";
		return imei;
	}

	public static String getOs() {
		return "android";
	}

	public static String getTimeStamp(){
		long currentTime = System.currentTimeMillis();
		// Yields 14 digits down to the second, in the device's default time zone.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(currentTime));
	}

	public static String getVersion() {
		return "0.9";
	}

	public static String getVersionName(Context context) {
		// "1.0" is returned when context is null or the package lookup fails.
		String versionName = "1.0";
		if (context == null) {
			return versionName;
		}
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	public static String getAppKey() {
		return "123456";
	}
}

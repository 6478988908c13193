/*
 * The HTTPS counterpart of MyHttpClient. genConnection checks for an active network, builds a TLS
 * context with the platform's default certificate checks, and installs its socket factory as the
 * default. It then opens an HttpsURLConnection with 20-second timeouts and enables output only for
 * POST.
 */
package com.teldalia.kt.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * HTTPS client
 */
public class MyHttpsClient {
	private static final String WAP_HOST = "10.0.0.172";
	private static final int WAP_PORT = 80;
	private static final String CLIENT_AGREEMENT = "TLS";
	public static final int TIMEOUT = 20000;
	public static final String POST = "POST";
	public static final String GET = "GET";

	private static Proxy wapProxy;
	/**
	 * This is static, so the most recently constructed instance supplies the context for all
	 * instances.
	 */
	private static Context mContext = null;

	public MyHttpsClient(Context context) {
		mContext = context;
	}

	private static synchronized Proxy getWapProxy() {
		if (wapProxy == null) {
			wapProxy = new Proxy(Proxy.Type.HTTP,
					InetSocketAddress.createUnresolved(WAP_HOST, WAP_PORT));
		}
		return wapProxy;
	}

	public static boolean isCMWAP(NetworkInfo info) {
		if (info == null) {
			return false;
		}
		if (null != info.getExtraInfo()
				&& info.getExtraInfo().toLowerCase().contains("wap")) {
			return true;
		}
		return false;
	}

	public static boolean isNetworkAvailable(NetworkInfo info) {
		// 手机是否有网络连接
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

	public HttpsURLConnection genConnection(String uri, String method) throws Throwable {
		NetworkInfo info = null;
		if (mContext != null) {
			ConnectivityManager conManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = conManager.getActiveNetworkInfo();
		}
		// Throws if no context was given, because info then stays null.
		if (info == null || !isNetworkAvailable(info)) {
			throw new IOException("网络连接异常，请重试！");
		} else {
			URL realUrl = new URL(uri);

			SSLContext sc = SSLContext.getInstance(CLIENT_AGREEMENT);
			// 使用系统默认的证书校验
			sc.init(null, null, new SecureRandom());
			// This sets the process-wide default, so every HttpsURLConnection opened afterwards
			// uses this factory, not only this one. A new context is built on each call.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			
			HttpsURLConnection conn = (HttpsURLConnection) realUrl.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);

			conn.setRequestMethod(method);

			// Output is enabled only for the exact string "POST".
			if (method.equals(POST)) {
				conn.setDoOutput(true);
			}
			conn.setDoInput(true);

			return conn;
		}
	}

}

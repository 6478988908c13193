/*
 * Builds HttpURLConnection objects after checking that an active network is available through the
 * Context stored by the constructor. genConnection always connects directly. makeHttpURLConnection
 * goes through a fixed HTTP proxy when the network's extra info mentions "wap". Both use 30-second
 * connect and read timeouts, and enable output only for POST.
 */
package com.teldalia.kt.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class MyHttpClient {
	/**
	 * This is static, so each new instance replaces the context used by every instance.
	 */
	private static Context mContext= null;
	public MyHttpClient(Context context){
		mContext=context;
	}


	private static Proxy wapProxy;

	private static synchronized Proxy getWapProxy() {

		// Created once on first use; createUnresolved means no address lookup happens at creation
		// time.
		if (wapProxy == null) {
			// 设置代理默认IP和端口

			wapProxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress
					.createUnresolved("10.0.0.172", 80));


		}
		return wapProxy;
	}

	public static final int TIMEOUT = 30000;
	public static final String POST = "POST";
	public static final String GET = "GET";

	public static boolean isCMWAP(NetworkInfo info) {
		if (info == null){
			return false;
		}
		// The check is case-insensitive, so any extra info containing "WAP" or "wap" selects the
		// proxy.
		if (null != info.getExtraInfo() && info.getExtraInfo().toLowerCase().contains("wap")) {
			return true;
		}
		return false;
	}

	public static boolean isNetworkAvailable(NetworkInfo info) {
		// 手机是否有网络连接
		if(info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}


	public HttpURLConnection genConnection(String url, String method) throws Throwable {
		NetworkInfo info = null;
		if(mContext != null){
			ConnectivityManager conManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = conManager.getActiveNetworkInfo();
		}
		// Also throws when no context was given, because info then stays null.
		if (info == null || !isNetworkAvailable(info)){
			throw new IOException("网络连接异常，请重试！");
		}else{
			URL realUrl = new URL(url);

			HttpURLConnection conn = null;
			conn = (HttpURLConnection) realUrl.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);

			conn.setRequestMethod(method);

			// Output is enabled only for the exact string "POST".
			if(method.equals(POST)) {
				conn.setDoOutput(true);
			}
			conn.setDoInput(true);

			return conn;
		}
	}


	public HttpURLConnection makeHttpURLConnection(String remoteUrl,
			String requestMethod) throws IOException {
		NetworkInfo info = null;
		if(mContext != null){
			ConnectivityManager conManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = conManager.getActiveNetworkInfo();
		}
		if (info == null || !isNetworkAvailable(info)){
			throw new IOException("无法连接网络，请检查网络配置");
		}else{
			URL url = new URL(remoteUrl);
			HttpURLConnection conn = null;
			if (isCMWAP(info)) {
				conn = (HttpURLConnection) url.openConnection(getWapProxy());
				// These headers are added only on the proxy path.
				conn.setRequestProperty("X-Wap-Proxy-Cookie", "none");
				conn.setRequestProperty("Accept", "*/*");
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A null method leaves the connection's default method in place, and output is not
			// enabled.
			if (requestMethod != null) {
				conn.setRequestMethod(requestMethod);
				if(requestMethod.equals(POST))
					conn.setDoOutput(true);
			}
			conn.setDoInput(true);

			return conn;
		}
	}


	/**
	 * Uses the passed context, not the stored static one.
	 */
	public static boolean isNetworkAvailable(Context context) {
		// 网络连接管理者
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获得链接的活动网络信息
		NetworkInfo info = cm.getActiveNetworkInfo();
		return (info != null && info.isAvailable());
	}

}

/*
 * Runnable HTTP request that opens a connection, through the system proxy on a mobile network,
 * sends a body built by a subclass, and reports the UTF-8 response text or an error code to a
 * GameEventListener. run calls onStart, doRequest, onEnd and then the finish callback, in that
 * order. doRequest checks the shared cancelled flag between steps, and once it is set no listener
 * callback fires. Subclasses supply buildRequestBody and may override isStreamMode together with
 * onStreamReceived to take the raw stream instead of a string.
 */
package com.telsarel.babyting.net.base;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import unnamed.DebugLogger;
import unnamed.GameEventListener;
import unnamed.NetworkMonitor;

public abstract class HttpTask implements Runnable {

	public enum RequestType {
		POST, GET
	}

	protected RequestType requestType = RequestType.POST;

	protected String url;
	protected byte[] requestBody;

	protected boolean acceptGzip = true;

	protected GameEventListener listener;

	/**
	 * When true, doRequest rewrites url through encodeLastPathSegment before validating and
	 * connecting.
	 */
	protected boolean encodeUrl = true;

	/**
	 * Set by cancel and only read by doRequest between steps, so a read that is already blocking
	 * is not interrupted; it only stops later steps and silences the callbacks.
	 */
	protected boolean cancelled = false;

	private FinishCallback finishCallback;

	private String tag;

	private int priority = 0;

	public HttpTask(String url, RequestType requestType, GameEventListener listener) {
		this.url = url;
		this.requestType = requestType;
		this.listener = listener;
	}

	
	
	/**
	 * Throws an unchecked exception if reading or decompressing fails, as readBody does.
	 */
	private String readGzipBody(InputStream inputStream){
		ByteArrayOutputStream bytes = null;
		String data = null;
		GZIPInputStream ungzip = null;
		try {
			bytes = new ByteArrayOutputStream();
			ungzip = new GZIPInputStream(inputStream);
			int count = 0;
			byte[] buff = new byte[1024];
			// Loops until read returns 0 or -1. An IOException becomes a RuntimeException, which
			// doRequest's general catch reports as onError with code -1.
			while ((count = ungzip.read(buff)) > 0) {
				bytes.write(buff, 0, count);
			}
			data = new String(bytes.toByteArray(), "utf-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (bytes != null) {
					bytes.close();
				}
				if (ungzip != null) {
					ungzip.close();
				}
			} catch (IOException e) {
			}
		}
		return data;
	}
	
	private String readBody(InputStream inputStream){
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int count = 0;
			// Same accumulate-then-decode approach as readGzipBody, for bodies that are not
			// gzip-encoded.
			while ((count = inputStream.read(buff)) >= 1) {
				bos.write(buff, 0, count);
			}
			return new String(bos.toByteArray(), "utf-8");
		} catch (UnsupportedEncodingException e) {

		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
				}
			}
		}
		return "";
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void onStreamReceived(InputStream in) {

	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	protected abstract byte[] buildRequestBody();

	/**
	 * Falls back to the literal "Null" so the log lines in run always have a prefix.
	 */
	public String getTag() {
		return tag != null ? tag : "Null";
	}

	/**
	 * Percent-encodes only the last path segment. For example, "my song.mp3" becomes "my+song.mp3"
	 * through URLEncoder and then "my%20song.mp3". A literal plus sign is already encoded as %2B
	 * first, so the replace step only touches spaces.
	 */
	protected String encodeLastPathSegment(String url) {
		Uri uri = Uri.parse(url);
		String ret = new String(url);
		String segment = uri.getLastPathSegment();
		if (segment != null && segment.length() > 0) {
			ret = ret.replace(segment, URLEncoder.encode(uri.getLastPathSegment()).replace("+", "%20"));
		}
		return ret;
	}

	public void cancel() {
		this.cancelled = true;
	}

	protected boolean isValidUrl(String url) {
		return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
	}

	protected HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection urlConnection;

		if (url.startsWith("https")) {
			
		}

		// The proxy branch is taken only on a mobile network whose system proxy has a non-null
		// host and a positive port; every other case opens the URL directly.
		String proxyHost = Proxy.getDefaultHost();
		String onlineUrl = new String(url);
		int proxyPort = Proxy.getDefaultPort();
		NetworkInfo currentNetwork = NetworkMonitor.getInstance().getActiveNetworkInfo();
		int networkType = -1;
		String extraInfo = null;
		if (currentNetwork != null) {
			networkType = currentNetwork.getType();
			extraInfo = currentNetwork.getExtraInfo();
		}

		if (networkType == ConnectivityManager.TYPE_MOBILE && proxyHost != null && proxyPort > 0) {
			if (extraInfo != null && !URLUtil.isHttpsUrl(url) && (extraInfo.startsWith("cmwap") || extraInfo.startsWith("uniwap") || extraInfo.startsWith("3gwap"))) {
				// WAP gateways: connect to the proxy and pass the real host in X-Online-Host
				int schemeDelimLength = "http://".length();
				int hostDelim = url.indexOf('/', schemeDelimLength);
				String host;
				String relativeUrl;
				if (hostDelim < 0) {
					host = url.substring(schemeDelimLength);
					relativeUrl = "";
				} else {
					host = url.substring(schemeDelimLength, hostDelim);
					relativeUrl = url.substring(hostDelim);
				}
				url = "http://" + proxyHost + ":" + proxyPort + relativeUrl;
				URL entireUrl = new URL(url);
				urlConnection = (HttpURLConnection) entireUrl.openConnection();
				urlConnection.setRequestProperty("X-Online-Host", host);
			} else {
				// Other mobile APNs, and HTTPS on WAP APNs, use an ordinary HTTP proxy with the
				// unmodified URL.
				java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
				url = onlineUrl;
				URL entireUrl = new URL(url);
				urlConnection = (HttpURLConnection) entireUrl.openConnection(proxy);
			}
		} else {
			URL entireUrl = new URL(url);
			urlConnection = (HttpURLConnection) entireUrl.openConnection();
		}
		return urlConnection;
	}

	public void onStart() {

	}

	public void onEnd() {

	}

	/**
	 * Returns the decoded body string on a 200 or 206 response. It returns null when cancelled, in
	 * stream mode, or on any failure. Failures are reported through listener.onError rather than
	 * thrown.
	 */
	public Object doRequest() {
		Object loaded = null;

		if (encodeUrl) {
			url = encodeLastPathSegment(url);
		}

		if (cancelled) {
			return loaded;
		}

		HttpURLConnection urlConnection = null;
		try {
			if (isValidUrl(url)) {
				urlConnection = openConnection(url);
			} else {
				throw new HttpException(-1, "无效的网络请求地址");
			}
			if (urlConnection != null) {
				// Runs on every call; a null or empty result means no body is written after
				// connect.
				requestBody = buildRequestBody();
				// Both the connect timeout and the read timeout are 30 seconds.
				urlConnection.setConnectTimeout(30000);
				urlConnection.setReadTimeout(30000);
				if (requestType == RequestType.POST) {
					// Gzip is requested only for POST, but any response whose Content-Encoding is
					// gzip is decompressed below.
					if (acceptGzip) {
						// 启用GZIP
						urlConnection.setRequestProperty("Accept-Encoding", "gzip");
					}
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoOutput(true);
				} else {
					urlConnection.setRequestMethod("GET");
				}
				
				if (cancelled) {
					urlConnection.disconnect();
					return loaded;
				}
				
				urlConnection.connect();
				
				// 发送HTTP请求
				if (requestBody != null && requestBody.length > 0) {
					OutputStream os = urlConnection.getOutputStream();
					os.write(requestBody);
					os.flush();
				}
				
				// 获取HTTP状态码
				int httpCode = urlConnection.getResponseCode();
				// A 206 is treated like a 200. Any other status becomes the error code, so a 404
				// yields onError(404, ...).
				if(httpCode == HttpURLConnection.HTTP_OK || httpCode == HttpURLConnection.HTTP_PARTIAL){
					
					InputStream in =  urlConnection.getInputStream();
					
					String contentEncoding = urlConnection.getContentEncoding();
					
					if (cancelled) {
						urlConnection.disconnect();
						return loaded;
					}
					
					if (in != null){
						// The finally block still disconnects once onStreamReceived returns, so
						// the stream must be fully consumed inside that call.
						if(isStreamMode()){
							onStreamReceived(in);
							return loaded;
						}else{
							String data = null;
							if(contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")){
								data = readGzipBody(in);
							}else{
								data = readBody(in);
							}
							loaded = data;
							if(listener != null && !cancelled){
								listener.onSuccess(data);
							}
						}
					}else{
						if(listener != null && !cancelled){
							listener.onError(-1, "网络请求失败，请检查网络", null);
						}
					}
				}else{
					if(listener != null && !cancelled){
						listener.onError(httpCode, "网络请求失败，请检查网络", null);
					}
				}
			} else {
				if(listener != null && !cancelled){
					listener.onError(-1, "网络请求失败，请检查网络", null);
				}
			}
		} catch (HttpException e) {
			if(listener != null && !cancelled){
				listener.onError(e.getErrorCode(), e.getErrorMessage(), null);
			}
		} catch (Exception e) {
			if(listener != null && !cancelled){
				listener.onError(-1, "网络请求失败，请检查网络", null);
			}
		} catch (Error e) {
			if(listener != null && !cancelled){
				listener.onError(-1, "网络请求失败，请检查网络", null);
			}
		} finally {
			// Runs on every exit, including the early returns for cancellation and stream mode.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return loaded;
	}
	
	protected boolean isStreamMode(){
		return false;
	}

	@Override
	public final void run() {
		long start = System.currentTimeMillis();
		DebugLogger.d("http", getTag() + " start request---------------------------------");
		onStart();
		doRequest();
		onEnd();
		long end = System.currentTimeMillis();
		DebugLogger.d("http", getTag() + " request finish take " + (end - start) + "毫秒--------------");
		// Notified last, after onEnd and logging, whether or not the request succeeded.
		if (finishCallback != null) {
			finishCallback.onFinish();
		}
	}

	interface FinishCallback {
		public void onFinish();
	}
	
	
}

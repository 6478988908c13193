/*
 * Abstract base for one request and response exchange. Subclasses supply the interface name,
 * request info and opt. postData builds a UTF-8 body from an auth JSON block plus the info string.
 * A sender reads getURL, getRequestMethod, hasOutput and send, then passes the reply to receive.
 * receive reads the result code and message into resCode and resDesc and calls the parseJSON hook
 * only when the request succeeded.
 */
package com.teldalia.kt.network;

import android.content.Context;

import com.teldalia.kt.utils.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description http请求和消息id代理类，抽象父类
 * 
 */
public abstract class KtMessage {
	/**
	 * 平台服务器网址
	 */
	public static final String HTTP = "https://reg.vendor.example/sportlive/api/";

	public static final String HTTP_SHWX = "https://crts.maker.example/client/login";
	public static final String HTTP_SHWX_TEXT = "http://dl.relay.example:8705/client/login";
	public static final String HTTP_SHWX_XF = "http://dl.relay.example:8001/client/login";

	public static final String HTTP_RUSSIA = "http://cs01.partner-ru.example:8380/tracker-site/api/";

	public static final String HTTP_THAILAND = "http://www.partner-th.example:8380/tracker-site/api/";

	public static final String HTTP_ABOARD = "http://tr2.vendor.example:8680/sportlive/api/";

	public static final String HTTP_TEST = "http://203.0.113.10:9998/sportlive/api/";

	public static final String TMS_HTTP_TEST = "http://203.0.113.10:9998/app-tms/";

	public static final String TMS_HTTP_ZY = "http://192.168.1.16:8085/app-tms/";

	public static final String TMS_HTTP_RELEASE = "https://ta-cn.vendor.example/app-tms/";

	public static final String TMS_HTTP_ABOARD = "http://ta-hk.vendor.example:8680/app-tms/";
	/**
	 * 上传图片接口,测试
	 */
	public static final String PIC_UPLOAD_TEST = "http://203.0.113.10:9998/app-resource/file/upImages";
	/**
	 * 上传图片接口,正式
	 */
	public static final String PIC_UPLOAD_RELEASE = "http://fastdfs.vendor.example/app-resource/resource/upResource";
	/**
	 * 海外上传图片接口,正式
	 */
	public static final String PIC_UPLOAD_RELEASE_ABOARD = "http://fastdfs-hk.vendor.example:7280/app-resource/file/upImages";
	/**
	 * 广告URL
	 */
	public static String AD_HTTP = "http://news.vendor.example/";
	public static final String MSG = "msg";
	public static final int RESULT_OK = 0;
	public static final String RET = "ret";
	public static final String ERROR = "error";
	private static String versionType_international = "2" ,versionType_china = "1"; //国际2，国内1
	private int httpResponseCode;

	private String httpResponseMsg;
	private byte[] postData = null;
	private String requestMethod = "POST";
	/**
	 * Starts at -1 so that a response which is never parsed counts as failure, since RESULT_OK is
	 * 0.
	 */
	private int resCode = -1;
	private String resDesc = "";
	/**
	 * Checked on every byte read by readInStream; once true, the read aborts and receive gets null
	 * text.
	 */
	private volatile boolean isCancel = false;
	protected RequestParameters requestParameters = new RequestParameters();

	public abstract String getInterfaceName();

	/**
	 * The parameter named ver is sent as "uid" and also feeds the crc as the user id. One
	 * timeStamp value is used for both crc and time_stamp, so the two describe the same moment. On
	 * a JSONException, the partly filled object is still returned.
	 */
	public String getAuth(Context context, String ver, String loginType) {
		JSONObject auth = new JSONObject();
		String timeStamp = KtUtil.getTimeStamp();
		try {
			auth.put("app_key", KtUtil.getAppKey());
			auth.put("imei", KtUtil.getIMEI(context));
			auth.put("os", KtUtil.getOs());
			auth.put("os_version", KtUtil.getAndroidSDKVersion());
			auth.put("app_version", KtUtil.getVersionName(context));
			auth.put("ver", KtUtil.getVersion());
			auth.put("uid", ver);
			auth.put("crc",
					KtUtil.getCrc(context, timeStamp, ver, getRequestInfo()));
			auth.put("time_stamp", timeStamp);
			auth.put("versionType", versionType_china);
			auth.put("loginType", loginType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return auth.toString();
	}

	public int getHttpResponseCode() {
		return httpResponseCode;
	}

	public String getHttpResponseMsg() {
		return httpResponseMsg;
	}

	/**
	 * @Description POST发送消息时，输出流上发送的数据
	 * 
	 */
	public byte[] getPostData() {
		return postData;
	}

	/**
	 * @Description POST方式或GET方式获取消息
	 */
	public String getRequestMethod() {
		return requestMethod;
	}

	/**
	 * @Description 服务器返回的错误码
	 * @return 正常返回 RESULT_OK
	 */
	public int getResCode() {
		return resCode;
	}

	/**
	 * @Description 服务器返回的描述
	 */
	public String getResDesc() {
		return resDesc;
	}

	public abstract String getOpt();

	public abstract String getRequestInfo();

	public String getURL() {
		// Base address from Utils.getUrl2Str with the subclass's interface name appended.
		return Utils.getUrl2Str() + getInterfaceName();
	}

	public boolean hasOutput() {
		// True only when a body exists and the method is exactly "POST"; a GET request or a
		// missing body means nothing is written.
		return postData != null && requestMethod.equals("POST");
	}

	protected void parseJSON(JSONObject json) throws JSONException {

	}

	public void parseInputStream(InputStream stream) {

	}

	protected void parseString(String msg) throws JSONException {

	}

	/**
	 * The body has two parameters: "auth" (from getAuth) and "info" (from getRequestInfo). If
	 * UTF-8 encoding fails, postData keeps its previous value.
	 */
	protected void postData(Context context, String ver, String loginType) {
		RequestParameters parameters = new RequestParameters();
		parameters.put("auth", getAuth(context, ver, loginType));
		parameters.put("info", getRequestInfo());
		try {
			this.setPostData(parameters.toString().getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When compress is true, the stream is unzipped through GZIP before it is read.
	 */
	public final void receive(InputStream inputStream, Context context,
			boolean compress) throws Throwable {
		GZIPInputStream gzipInputStream = null;
		String inputStr = null;
		try {
			if (compress) {
				gzipInputStream = new GZIPInputStream(new BufferedInputStream(
						inputStream));
				inputStr = readInStream(gzipInputStream);
			} else {
				inputStr = readInStream(inputStream);
			}
			MyLog.d("receive >> String", inputStr);
			// readInStream returns null on any read error or cancellation; in that case resCode
			// and resDesc keep their previous values.
			if (inputStr != null) {
				try {

					// Subclasses can strip wrapping text here before the JSON is parsed.
					inputStr = trimJsonStr(inputStr);
					JSONObject json = new JSONObject(inputStr);
					// Later checks overwrite earlier ones, so errno wins over error, and error
					// wins over ret. For example, {"ret":0,"errno":5} gives resCode 5. If none of
					// the three keys is present, resCode keeps its prior value, which is -1 at
					// first.
					if (json.has(RET)) { // ret为0表示成功
						resCode = json.optInt(RET, -1);
					}
					if (json.has("errno")) {
						resCode = json.optInt("errno", -1);
					} else if (json.has(ERROR)) {
						resCode = json.optInt(ERROR, -1);
					}
					resDesc = json.optString(MSG);
					
					// Any exception in this block, including one thrown by a subclass's parseJSON,
					// resets resCode to -1 and sets a fixed parse-error description.
					if (resCode == RESULT_OK) {
						parseJSON(json);
					}
				} catch (Exception e) {
					resCode = -1;
					resDesc = "数据解析错误";
				}

			}
		} finally {
			// Only the GZIP wrapper is closed here, which also closes the stream underneath it. An
			// uncompressed stream is left open for the caller.
			if (gzipInputStream != null) {
				gzipInputStream.close();
			}
		}
	}

	/**
	 * 读流
	 * 
	 * @param inputStream
	 * @return String 读到的数据，出错时为null
	 * @throws IOException
	 */
	private String readInStream(InputStream inputStream) throws Throwable {
		String text = null;
		ByteArrayOutputStream outputStream = null;
		try {
			int i;
			outputStream = new ByteArrayOutputStream();
			// Reads one byte at a time; the IOException thrown on cancel is caught below and
			// turned into a null result.
			while ((i = inputStream.read()) != -1) {
				if (isCancel) {
					throw new IOException("HttpCommunicator closed or msg caceled!");
				}
				outputStream.write(i);
			}
			outputStream.flush();
			// All bytes are collected before decoding, so multi-byte UTF-8 characters are never
			// split.
			text = new String(outputStream.toString("utf-8"));
		} catch (Throwable e) {
			text = null;
			e.printStackTrace();
		} finally {
			outputStream.close();
		}
		return text;
	}

	public void receiveStream(InputStream stream) {

		// A non-null stream alone marks success (0) before the parseInputStream hook runs; a null
		// stream leaves resCode unchanged.
		if (stream != null) {
			resCode = 0;
		}
		parseInputStream(stream);
	}

	public void send(OutputStream os) throws Exception {
		// Expects postData to be set; hasOutput reports whether it is.
		os.write(postData);
	}

	public void setHttpResponseCode(int httpResponseCode) {
		this.httpResponseCode = httpResponseCode;
	}

	public void setHttpResponseMsg(String httpResponseMsg) {
		this.httpResponseMsg = httpResponseMsg;
	}

	public void setPostData(byte[] postData) {
		this.postData = postData;
	}

	public final void setRequestMethod(String method) {
		requestMethod = method;
	}

	public void setResCode(int resCodeArg) {
		resCode = resCodeArg;
	}

	public void setResDesc(String paramString) {
		resDesc = paramString;
	}

	public String trimJsonStr(String str) {
		return str;
	}
}

package com.garreza.mediasdk;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Turns the data of a native result event into the JSON the app reads.
 */
public class ResultHelper {

	/**
	 * The event data from offset on, up to length bytes, is UTF-8 text: JSON text is passed on
	 * as it is; other text goes out as {"errorcode": code, "result": text}. No data gives "".
	 */
	public static String formatResult(byte[] data, int code, int length, int offset) {
		if (data == null || offset < 0 || offset >= data.length) {
			return "";
		}
		int n = length > 0 ? Math.min(length, data.length - offset) : data.length - offset;
		String text = new String(data, offset, n, StandardCharsets.UTF_8).trim();
		if (text.isEmpty()) {
			return "";
		}
		if (text.startsWith("{")) {
			return text;
		}
		try {
			JSONObject o = new JSONObject();
			o.put("errorcode", code);
			o.put("result", text);
			return o.toString();
		} catch (Exception e) {
			return "";
		}
	}
}

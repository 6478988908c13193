package com.teldalia.kt.beens;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一次推送收到的消息。data 是 JSON 数组 [{"title":..,"content":..}, ...]，不是数组时整段当作一条消息。
 */
public class PushMessageBatch implements Serializable {

	private static final long serialVersionUID = 1L;
	public long timestamp;
	public String data;
	public int hasRead;

	public PushMessageBatch(long timestamp, String data, int hasRead) {
		this.timestamp = timestamp;
		this.data = data;
		this.hasRead = hasRead;
	}

	public ArrayList<PushMessageText> parseData2TextList() {
		ArrayList<PushMessageText> list = new ArrayList<PushMessageText>();
		String text = data == null ? "" : data.trim();
		if (text.startsWith("[")) {
			try {
				JSONArray array = new JSONArray(text);
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					if (item != null) {
						list.add(new PushMessageText(timestamp, i, item.optString("title"), item.optString("content"), hasRead));
					} else {
						list.add(new PushMessageText(timestamp, i, "", array.optString(i), hasRead));
					}
				}
				return list;
			} catch (JSONException e) {
				// 不是合法的数组，按一条消息处理
			}
		}
		if (text.length() > 0) {
			list.add(new PushMessageText(timestamp, 0, "", text, hasRead));
		}
		return list;
	}
}

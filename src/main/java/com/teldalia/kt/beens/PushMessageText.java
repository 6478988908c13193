package com.teldalia.kt.beens;

import android.content.Context;

import java.io.Serializable;

/**
 * 一条推送的图文消息（内容为 HTML）
 */
public class PushMessageText implements Serializable {

	private static final long serialVersionUID = 1L;
	private long timestamp;
	private int index;
	private String title;
	private String message;
	private int hasRead;

	public PushMessageText(long timestamp, int index, String title, String message, int hasRead) {
		this.timestamp = timestamp;
		this.index = index;
		this.title = title;
		this.message = message;
		this.hasRead = hasRead;
	}

	/**
	 * 把收到的推送内容包成一批消息，时间戳取收到的时刻。
	 */
	public static PushMessageBatch parsePushMessageText(Context context, String data) {
		return new PushMessageBatch(System.currentTimeMillis(), data == null ? "" : data, 0);
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getIndex() {
		return index;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	/** 0 未读，1 已读 */
	public int getHasRead() {
		return hasRead;
	}

	public void setHasRead(int hasRead) {
		this.hasRead = hasRead;
	}
}

package com.teldalia.kt.receiver;

import android.content.Context;
import android.content.Intent;

import com.teldalia.kt.http.HttpCallBackListener;

/**
 * The answer to uploading a cell position from a text message: on success the map is told a new
 * position is there; on failure the upload is tried again, at most three times in all.
 */
class RetryCallback implements HttpCallBackListener {
	private final String url;
	private final Context context;
	private final String address;
	private final String imei;
	private final int count;

	RetryCallback(String url, Context context, String address, String imei, int count) {
		this.url = url;
		this.context = context;
		this.address = address;
		this.imei = imei;
		this.count = count;
	}

	@Override
	public void onFinish(String response) {
		Intent intent = new Intent("com.example.utils.location");
		intent.putExtra("imei", imei);
		context.sendBroadcast(intent);
	}

	@Override
	public void onError(Exception e) {
		SmsRecevier.requestWithRetry(url, context, address, imei, count + 1);
	}
}

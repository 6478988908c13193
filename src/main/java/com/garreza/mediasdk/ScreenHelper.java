package com.garreza.mediasdk;

import android.content.Context;

/**
 * The screen-sharing channel: the screen's size and the size it is captured at. Capturing the
 * screen needs the user's grant (a MediaProjection), which nothing hands to this helper here.
 */
public class ScreenHelper implements BroadcastHelper.AppStateListener {

	Context context;
	int screenWidth;
	int screenHeight;
	/** Capture size as a share of the screen size. */
	float captureScale = 0.5f;
	int captureWidth;
	int captureHeight;
	/** The local channel that carries the screen. */
	int screenChannelIndex = 1;
	String params = "";
	private String userCode = "";

	void setUserInfo(String userCode, int channelIndex) {
		this.userCode = userCode == null ? "" : userCode;
		this.screenChannelIndex = channelIndex;
	}

	/** 0 when capturing; -1 without the user's screen-capture grant. */
	int startCapture() {
		LogUtils.error("VComScreenHelper", "StartCapture: no screen capture grant, usercode:" + userCode);
		return -1;
	}

	void stopCapture() {
		// nothing is captured
	}

	@Override
	public void onAppStateChanged(boolean foreground) {
		// sharing the screen goes on while the app is in the background
	}
}

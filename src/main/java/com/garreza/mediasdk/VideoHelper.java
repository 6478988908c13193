package com.garreza.mediasdk;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import org.cam.Camera1Enumerator;

import java.util.HashMap;

/**
 * The camera of the local video stream: opens the chosen camera, previews it on the registered
 * surface (a view, or a GL texture in renderer mode 2), takes its frames and restarts it when
 * frames stop coming. It pauses while the app is in the background.
 */
public class VideoHelper implements BroadcastHelper.AppStateListener, Camera.PreviewCallback {

	/** No frame for this long while previewing restarts the camera. */
	private static final long FRAME_TIMEOUT_MS = 3000;

	Context context;
	String userCode = "";
	int channelIndex = -1;
	String params = "";
	HashMap<Integer, String> cameraNames;
	OrientationHelper orientationHelper;

	Camera camera;
	int currentCameraId = getDefaultCameraId();
	int openedCameraId = -1;
	SurfaceHolder previewHolder;
	SurfaceTexture glPreviewHolder;

	volatile boolean capturing = false;
	volatile boolean previewing = false;
	volatile boolean resetPending = false;
	boolean firstFrame = true;
	boolean firstPreview = true;
	boolean firstCallback = true;
	boolean firstRender = true;
	boolean errorReported = false;
	boolean correctedRotation = false;

	int rotation = 0;
	/** 1 = preview on a view, 2 = on a GL texture. */
	int rendererMode = 1;
	int captureFrameRate = 15;
	int autoFocusMode = 0;
	int minBitrate = 100;

	long previewStartTime = 0;
	long previewFrameTime = 0;
	long captureStartTime = 0;
	long lastErrorTime = 0;

	/** The latest preview frame (NV21), for the native side; flushCache drops it. */
	private volatile byte[] lastFrame;

	/** The front camera if there is one, else the first. */
	static int getDefaultCameraId() {
		Camera1Enumerator enumerator = new Camera1Enumerator();
		String[] names = enumerator.getDeviceNames();
		for (int i = 0; i < names.length; i++) {
			if (enumerator.isFrontFacing(names[i])) {
				return i;
			}
		}
		return 0;
	}

	int getCameraCount() {
		return new Camera1Enumerator().getDeviceNames().length;
	}

	void setUserInfo(String userCode, int channelIndex) {
		this.userCode = userCode == null ? "" : userCode;
		this.channelIndex = channelIndex;
	}

	/** A fresh start for this channel before the stream opens. */
	void prepareCapture(int channelIndex) {
		this.channelIndex = channelIndex;
		resetPending = false;
		firstFrame = true;
		firstPreview = true;
		firstCallback = true;
		firstRender = true;
		errorReported = false;
	}

	/** 0 when the camera previews; -1 when it could not be opened. */
	synchronized int startCapture() {
		try {
			if (camera == null) {
				camera = Camera.open(currentCameraId);
				openedCameraId = currentCameraId;
			}
			Camera.Parameters p = camera.getParameters();
			p.setPreviewFormat(ImageFormat.NV21);
			camera.setParameters(p);
			if (rendererMode == 2 && glPreviewHolder != null) {
				camera.setPreviewTexture(glPreviewHolder);
			} else if (previewHolder != null) {
				camera.setPreviewDisplay(previewHolder);
			}
			camera.setDisplayOrientation(rotation);
			Camera.Size size = camera.getParameters().getPreviewSize();
			camera.addCallbackBuffer(new byte[size.width * size.height * 3 / 2]);
			camera.setPreviewCallbackWithBuffer(this);
			camera.startPreview();
			previewing = true;
			previewStartTime = SystemClock.elapsedRealtime();
			captureStartTime = previewStartTime;
			if (autoFocusMode == 1) {
				requestFocus();
			}
			return 0;
		} catch (Exception e) {
			LogUtils.error("VComVideoHelper", "StartCapture: camera " + currentCameraId + " fail: " + e.getMessage());
			releaseCamera();
			lastErrorTime = SystemClock.elapsedRealtime();
			errorReported = true;
			return -1;
		}
	}

	synchronized void stopCapture() {
		releaseCamera();
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallbackWithBuffer(null);
			try {
				camera.stopPreview();
			} catch (RuntimeException e) {
				// not previewing
			}
			camera.release();
			camera = null;
		}
		openedCameraId = -1;
		previewing = false;
	}

	void requestFocus() {
		Camera c = camera;
		if (c != null && previewing) {
			try {
				c.autoFocus(null);
			} catch (RuntimeException e) {
				// no auto focus
			}
		}
	}

	/** Drops the GL preview texture (renderer mode 2). */
	void releaseRenderer() {
		if (glPreviewHolder != null) {
			glPreviewHolder.release();
			glPreviewHolder = null;
		}
	}

	void flushCache() {
		lastFrame = null;
		firstFrame = true;
	}

	/** Called every 20 ms: restarts a camera whose frames stopped. */
	void onTimer() {
		if (capturing && previewing && previewFrameTime > 0
				&& SystemClock.elapsedRealtime() - previewFrameTime > FRAME_TIMEOUT_MS) {
			previewFrameTime = 0;
			synchronized (this) {
				releaseCamera();
				startCapture();
			}
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera c) {
		previewFrameTime = SystemClock.elapsedRealtime();
		firstFrame = false;
		lastFrame = data;
		c.addCallbackBuffer(data);
	}

	@Override
	public void onAppStateChanged(boolean foreground) {
		if (!foreground && previewing) {
			stopCapture();
			resetPending = true;
		} else if (foreground && capturing && resetPending) {
			resetPending = false;
			startCapture();
		}
	}
}

package com.garreza.mediasdk;

import android.opengl.GLSurfaceView;

/**
 * Hands remote video frames to the GL views registered per user and channel: each keeps the
 * latest frame and is asked to draw it.
 */
public class GlRendererHelper {

	/** One GL view showing one user's channel. */
	public static class GlRenderer {
		public String userCode = "";
		public int channelIndex = -1;
		public GLSurfaceView view;
		float cutScale = 1.0f;
		private byte[] frame;

		synchronized void setFrame(byte[] data, int length, int width, int height, int format) {
			int n = Math.min(length, data.length);
			if (frame == null || frame.length != n) {
				frame = new byte[n];
			}
			System.arraycopy(data, 0, frame, 0, n);
			if (view != null) {
				view.requestRender();
			}
		}

		/** The latest frame (for the view's renderer), or null. */
		public synchronized byte[] getFrame() {
			return frame;
		}

		public synchronized void release() {
			frame = null;
			view = null;
		}
	}

	private static final GlRendererHelper instance = new GlRendererHelper();

	int maxRenderers = 16;
	GlRenderer[] renderers;

	public static GlRendererHelper getInstance() {
		return instance;
	}

	int init() {
		if (renderers == null) {
			renderers = new GlRenderer[maxRenderers];
		}
		return 0;
	}

	/** Crop of the frames: mode 0 fills the view, 1 shows the whole frame, 3 is between. */
	void setCutScaleMode(int mode) {
		float scale = mode == 1 ? 0.0f : mode == 3 ? 0.5f : 1.0f;
		if (renderers != null) {
			for (GlRenderer r : renderers) {
				if (r != null) {
					r.cutScale = scale;
				}
			}
		}
	}

	void renderFrame(String userCode, int channelIndex, byte[] data, int length, int width, int height, int format) {
		if (renderers == null || data == null) {
			return;
		}
		for (GlRenderer r : renderers) {
			if (r != null && r.channelIndex == channelIndex && r.userCode.equals(userCode)) {
				r.setFrame(data, length, width, height, format);
			}
		}
	}

	void release() {
		if (renderers != null) {
			for (int i = 0; i < renderers.length; i++) {
				if (renderers[i] != null) {
					renderers[i].release();
				}
				renderers[i] = null;
			}
		}
	}
}

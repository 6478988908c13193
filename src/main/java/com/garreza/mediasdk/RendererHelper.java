package com.garreza.mediasdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;

/**
 * Draws remote video frames (RGB565) on the surfaces of the views registered per user and
 * channel, cropped by the cut scale.
 */
public class RendererHelper {

	/** Frame format the software renderer draws. */
	public static final int FORMAT_RGB565 = 1;

	/** One view showing one user's channel. */
	public static class VideoRenderer {
		public String userCode = "";
		public int channelIndex = -1;
		public SurfaceHolder holder;
		/** 1 = fill the view (crop), 0 = whole frame, 0.5 = between. */
		private float cutScale = 1.0f;

		public void setCutScale(float cutScale) {
			this.cutScale = cutScale;
		}

		void draw(byte[] data, int width, int height, int format) {
			if (holder == null || format != FORMAT_RGB565 || data == null || data.length < width * height * 2) {
				return;
			}
			Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			frame.copyPixelsFromBuffer(ByteBuffer.wrap(data, 0, width * height * 2));
			Canvas canvas = holder.lockCanvas();
			if (canvas == null) {
				return;
			}
			try {
				float scaleFit = Math.min(canvas.getWidth() / (float) width, canvas.getHeight() / (float) height);
				float scaleFill = Math.max(canvas.getWidth() / (float) width, canvas.getHeight() / (float) height);
				float scale = scaleFit + (scaleFill - scaleFit) * cutScale;
				int w = (int) (width * scale);
				int h = (int) (height * scale);
				int left = (canvas.getWidth() - w) / 2;
				int top = (canvas.getHeight() - h) / 2;
				canvas.drawColor(0xFF000000);
				canvas.drawBitmap(frame, null, new Rect(left, top, left + w, top + h), null);
			} finally {
				holder.unlockCanvasAndPost(canvas);
				frame.recycle();
			}
		}
	}

	private static final RendererHelper instance = new RendererHelper();

	int maxRenderers = 16;
	VideoRenderer[] renderers;
	int cutScaleMode = 0;
	float cutScale = 1.0f;

	public static RendererHelper getInstance() {
		return instance;
	}

	void renderFrame(String userCode, int channelIndex, byte[] data, int width, int height, int format) {
		VideoRenderer[] list = renderers;
		if (list == null) {
			return;
		}
		for (VideoRenderer r : list) {
			if (r != null && r.channelIndex == channelIndex && r.userCode.equals(userCode)) {
				r.draw(data, width, height, format);
			}
		}
	}

	/** Forgets every registered view. */
	void release() {
		if (renderers != null) {
			for (int i = 0; i < renderers.length; i++) {
				renderers[i] = null;
			}
		}
	}
}

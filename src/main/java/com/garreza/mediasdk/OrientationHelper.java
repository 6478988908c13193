package com.garreza.mediasdk;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows how the device is held, in steps of 90 degrees, for turning the captured picture.
 */
public class OrientationHelper extends OrientationEventListener {

	/** Renderer mode of the video helper (1 = views, 2 = GL). */
	public int rendererMode = 1;
	/** Device rotation: 0, 90, 180 or 270. */
	public volatile int orientation = 0;

	public OrientationHelper(Context context) {
		super(context);
	}

	@Override
	public void onOrientationChanged(int degrees) {
		if (degrees == ORIENTATION_UNKNOWN) {
			return;
		}
		orientation = ((degrees + 45) / 90 * 90) % 360;
	}
}

package com.teldalia.kt;

import android.media.MediaPlayer;

/**
 * Rewinds the beep when it has played, so it can be played again.
 */
class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
	private final BaseActivity activity;

	AudioCompletionListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.seekTo(0);
	}
}

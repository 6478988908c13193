package unnamed;

import android.media.MediaPlayer;

/**
 * Background music of a game: one file, looped, played, paused and released.
 */
public class BackgroundMusicPlayer {

	private MediaPlayer player;
	private boolean prepared = false;

	public void setSource(String path) {
		release();
		try {
			player = new MediaPlayer();
			player.setDataSource(path);
			player.setLooping(true);
			player.prepare();
			prepared = true;
		} catch (Exception e) {
			DebugLogger.log("music " + path + ": " + e);
			prepared = false;
		}
	}

	public void setDataSource(String path) {
		setSource(path);
	}

	public void play() {
		if (player != null && prepared && !player.isPlaying()) {
			player.start();
		}
	}

	public void pause() {
		if (player != null && prepared && player.isPlaying()) {
			player.pause();
		}
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
	}
}

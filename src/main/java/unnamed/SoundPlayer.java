package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Plays one sound at a time (a file, an address, or an app asset) and tells its listener when a
 * sound has played to the end.
 */
public class SoundPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	public interface SoundPlayerListener {
		void onPlayCompleted();
	}

	private static SoundPlayer instance;

	private MediaPlayer player;
	private SoundPlayerListener listener;

	/** The player the screens share for short effects. */
	public static synchronized SoundPlayer getInstance() {
		if (instance == null) {
			instance = new SoundPlayer();
		}
		return instance;
	}

	public void setListener(SoundPlayerListener listener) {
		this.listener = listener;
	}

	private MediaPlayer reset() {
		if (player == null) {
			player = new MediaPlayer();
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
		} else {
			player.reset();
		}
		return player;
	}

	/** Plays a file path or an address. */
	public void play(String path) {
		try {
			reset().setDataSource(path);
			player.prepareAsync();
		} catch (Exception e) {
			DebugLogger.log("sound " + path + ": " + e);
		}
	}

	/** Plays an app asset; the path may start with "assets/". */
	public void play(String assetPath, Context context) {
		String name = assetPath.startsWith("assets/") ? assetPath.substring("assets/".length()) : assetPath;
		try {
			AssetFileDescriptor fd = context.getAssets().openFd(name);
			reset().setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			player.prepareAsync();
		} catch (Exception e) {
			DebugLogger.log("sound " + assetPath + ": " + e);
		}
	}

	public void stop() {
		if (player != null) {
			player.reset();
		}
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (listener != null) {
			listener.onPlayCompleted();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mp.reset();
		return true;
	}
}

package unnamed;

import com.telsarel.babyting.hardware.radish.RadishActivity;

/**
 * The game's resources are in place: the music starts.
 */
public class ShowTipRunnable implements Runnable {

	private final RadishActivity activity;

	public ShowTipRunnable(RadishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.hideLoading();
		RadishActivity.callPlayBackgroundMusic(activity);
	}
}

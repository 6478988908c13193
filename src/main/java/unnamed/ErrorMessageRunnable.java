package unnamed;

import com.telsarel.babyting.hardware.mutouren.MutourenActivity;

/**
 * The game's resources are in place: the music starts.
 */
public class ErrorMessageRunnable implements Runnable {

	private final MutourenActivity activity;

	public ErrorMessageRunnable(MutourenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.hideLoading();
		MutourenActivity.doStartBackgroundMusic(activity);
	}
}

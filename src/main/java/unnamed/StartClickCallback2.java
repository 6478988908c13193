package unnamed;

import com.telsarel.babyting.hardware.radish.RadishActivity;

/**
 * The toy is connected after Start: the curtain closes, and the game starts when it opens again.
 */
public class StartClickCallback2 implements Runnable {

	private final RadishActivity activity;

	public StartClickCallback2(RadishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		RadishActivity.getLoadingView(activity).show();
	}
}

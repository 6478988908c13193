package unnamed;

import com.telsarel.babyting.hardware.mutouren.MutourenActivity;

/**
 * The toy is connected after Start: the curtain closes, and the round starts when it opens again.
 */
public class StartClickCallback implements Runnable {

	private final MutourenActivity activity;

	public StartClickCallback(MutourenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MutourenActivity.getCurtainView(activity).show();
	}
}

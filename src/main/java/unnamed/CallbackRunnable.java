package unnamed;

import com.telsarel.babyting.hardware.mutouren.MutourenActivity;

/**
 * The game's resources failed to load: the game closes.
 */
public class CallbackRunnable implements Runnable {

	private final MutourenActivity activity;

	public CallbackRunnable(MutourenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.hideLoading();
		ToastUtil.show("资源加载失败,请稍后再试");
		activity.finish();
	}
}

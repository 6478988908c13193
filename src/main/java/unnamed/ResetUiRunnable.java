package unnamed;

import com.telsarel.babyting.hardware.radish.RadishActivity;

/**
 * The game's resources failed to load: the game closes.
 */
public class ResetUiRunnable implements Runnable {

	private final RadishActivity activity;

	public ResetUiRunnable(RadishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.hideLoading();
		ToastUtil.show("资源加载失败,请稍后再试");
		activity.finish();
	}
}

package unnamed;

import com.telsarel.babyting.utils.MiaoMiaoLoadingView;

/** One step of the clouds moving away. */
public class MiaoMiaoHideStep implements Runnable {

	private final MiaoMiaoLoadingView view;

	public MiaoMiaoHideStep(MiaoMiaoLoadingView view) {
		this.view = view;
	}

	@Override
	public void run() {
		MiaoMiaoLoadingView.advanceHide(view);
	}
}

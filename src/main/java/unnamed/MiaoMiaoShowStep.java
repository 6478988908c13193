package unnamed;

import com.telsarel.babyting.utils.MiaoMiaoLoadingView;

/** One step of the clouds closing in. */
public class MiaoMiaoShowStep implements Runnable {

	private final MiaoMiaoLoadingView view;

	public MiaoMiaoShowStep(MiaoMiaoLoadingView view) {
		this.view = view;
	}

	@Override
	public void run() {
		MiaoMiaoLoadingView.advanceShow(view);
	}
}

package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telsarel.babyting.utils.MiaoMiaoLoadingView;

/**
 * Runs the cloud view's animation steps (the Runnable each message carries).
 */
public class MiaoMiaoLoadingHandler extends Handler {

	private final MiaoMiaoLoadingView view;

	public MiaoMiaoLoadingHandler(MiaoMiaoLoadingView view, Looper looper) {
		super(looper);
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof Runnable) {
			((Runnable) msg.obj).run();
		} else if (msg.what == 1) {
			MiaoMiaoLoadingView.advanceShow(view);
		} else if (msg.what == 2) {
			MiaoMiaoLoadingView.advanceHide(view);
		}
	}
}

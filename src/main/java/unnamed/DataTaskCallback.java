package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.telsarel.babyting.hardware.ui.HardwareActivity;

import java.util.ArrayList;

/**
 * Hands a data task's rows or error to its screen, on the main thread, unless the screen is
 * closing.
 */
public class DataTaskCallback {

	private final HardwareActivity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public DataTaskCallback(HardwareActivity activity) {
		this.activity = activity;
	}

	public void onResult(final ArrayList<Object> rows) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!activity.isFinishing()) {
					activity.updateList(rows);
				}
			}
		});
	}

	public void onError(final int code, final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!activity.isFinishing()) {
					activity.onError(code, message, null);
				}
			}
		});
	}
}

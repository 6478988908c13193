package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.telsarel.babyting.BabyTing;

/**
 * Short toasts of the toy screens, shown on the main thread whatever thread asks.
 */
public class ToastUtil {

	public static void show(final String text) {
		if (BabyTing.APPLICATION == null || text == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(BabyTing.APPLICATION, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(BabyTing.APPLICATION, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/** A string resource (ResourceHelper.getString). */
	public static void show(int resId) {
		if (BabyTing.APPLICATION != null && resId != 0) {
			show(BabyTing.APPLICATION.getString(resId));
		}
	}
}

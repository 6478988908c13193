package unnamed;

import android.util.Log;

import com.telsarel.babyting.BabyTing;

/**
 * Log lines of the toy part, written only in debug mode (BabyTing.setDebug).
 */
public class DebugLogger {

	public static void d(String tag, String msg) {
		if (BabyTing.IS_DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void log(String msg) {
		d("babyting", msg);
	}
}

package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.telsarel.babyting.BabyTing;

/**
 * The toy part's own preferences.
 */
public class PrefsUtil {

	private static SharedPreferences prefs() {
		return BabyTing.APPLICATION.getSharedPreferences("babyting", Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	/** Writes every pending change out now. */
	public static void flush() {
		prefs().edit().commit();
	}

	public static long getLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}
}

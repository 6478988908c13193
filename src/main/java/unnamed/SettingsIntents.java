package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the phone's Bluetooth settings, so the toy can be paired there.
 */
public class SettingsIntents {

	public static void openSettings(Activity activity) {
		try {
			activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
		} catch (Exception e) {
			activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
		}
	}
}

package com.teldalia.kt;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notices of the admin screen.
 */
class UIUtils {
	static void showTips(Context context, String text) {
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}

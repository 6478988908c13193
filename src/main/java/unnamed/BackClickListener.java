package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * The navigation back button: back, as the back key.
 */
public class BackClickListener implements View.OnClickListener {

	private final Activity activity;

	public BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}

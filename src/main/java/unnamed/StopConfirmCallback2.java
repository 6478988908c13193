package unnamed;

import android.view.View;

import com.telsarel.babyting.hardware.radish.RadishActivity;

/**
 * Stopping the running game was confirmed.
 */
public class StopConfirmCallback2 implements View.OnClickListener {

	private final RadishActivity activity;

	public StopConfirmCallback2(RadishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		RadishActivity.callResetGame(activity, false);
	}
}

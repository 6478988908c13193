package unnamed;

import android.view.View;

import com.telsarel.babyting.hardware.mutouren.MutourenActivity;

/**
 * Stopping the running game was confirmed.
 */
public class StopConfirmCallback implements View.OnClickListener {

	private final MutourenActivity activity;

	public StopConfirmCallback(MutourenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MutourenActivity.doResetGame(activity, false);
	}
}

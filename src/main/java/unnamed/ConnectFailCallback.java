package unnamed;

import android.view.View;

import com.telsarel.babyting.hardware.radish.RadishActivity;

/**
 * Loading the resources over mobile data was refused: the game closes.
 */
public class ConnectFailCallback implements View.OnClickListener {

	private final RadishActivity activity;

	public ConnectFailCallback(RadishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

package unnamed;

import android.view.View;

import com.telsarel.babyting.hardware.radish.RadishActivity;

/**
 * Loading the resources over mobile data was allowed.
 */
public class ConnectSuccessCallback implements View.OnClickListener {

	private final RadishActivity activity;

	public ConnectSuccessCallback(RadishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		RadishActivity.callPrepareGame(activity);
	}
}

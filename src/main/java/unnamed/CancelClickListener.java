package unnamed;

import android.view.View;

import com.telsarel.babyting.hardware.ui.HardwareActivity;

/**
 * "Cancel" of the not-connected prompt: nothing is connected, and the screen stops waiting.
 */
public class CancelClickListener implements View.OnClickListener {

	private final HardwareActivity activity;

	public CancelClickListener(HardwareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideLoading();
	}
}

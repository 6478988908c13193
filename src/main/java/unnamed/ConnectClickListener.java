package unnamed;

import android.view.View;

import com.telsarel.babyting.hardware.common.MiaoAgent;
import com.telsarel.babyting.hardware.ui.HardwareActivity;

/**
 * "Connect" of the not-connected prompt: starts connecting the toy from this screen.
 */
public class ConnectClickListener implements View.OnClickListener {

	private final HardwareActivity activity;

	public ConnectClickListener(HardwareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MiaoAgent.getInstance().connect(activity);
	}
}

package unnamed;

import android.view.View;

import com.telsarel.babyting.hardware.mutouren.MutourenActivity;

/**
 * Loading the resources over mobile data was refused: the game closes.
 */
public class PermissionDeniedCallback implements View.OnClickListener {

	private final MutourenActivity activity;

	public PermissionDeniedCallback(MutourenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

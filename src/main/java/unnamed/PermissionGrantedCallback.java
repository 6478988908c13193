package unnamed;

import android.view.View;

import com.telsarel.babyting.hardware.mutouren.MutourenActivity;

/**
 * Loading the resources over mobile data was allowed.
 */
public class PermissionGrantedCallback implements View.OnClickListener {

	private final MutourenActivity activity;

	public PermissionGrantedCallback(MutourenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MutourenActivity.doLoadGameAssets(activity);
	}
}

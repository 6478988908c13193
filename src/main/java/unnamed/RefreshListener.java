package unnamed;

import android.view.View;

import com.telsarel.babyting.hardware.goodhabit.CustomGuideActivity;
import com.telsarel.babyting.utils.NetUtils;

/**
 * Retry after the stories failed to load.
 */
public class RefreshListener implements View.OnClickListener {

	private final CustomGuideActivity activity;

	public RefreshListener(CustomGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (NetUtils.isNetworkAvailable()) {
			CustomGuideActivity.refreshFor(activity, "machine", "getCGStoryList",
					CustomGuideActivity.getGuide(activity).getId() + "");
		} else {
			ToastUtil.show(ResourceHelper.getString("hardware_tip_no_net"));
		}
	}
}

package unnamed;

import android.view.View;

import com.telsarel.babyting.hardware.goodhabit.CustomGuideActivity;
import com.telsarel.babyting.utils.NetUtils;

/**
 * Retry when the stories could not load for want of a network; still offline, it says so again.
 */
public class OfflineRefreshListener implements View.OnClickListener {

	private final CustomGuideActivity activity;

	public OfflineRefreshListener(CustomGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (NetUtils.isNetworkAvailable()) {
			CustomGuideActivity.refreshAgainFor(activity, "machine", "getCGStoryList",
					CustomGuideActivity.getGuide(activity).getId() + "");
		} else {
			activity.setActionButton("当前无网络,请点击屏幕刷新.或者去听听本地故事吧！", this);
		}
	}
}

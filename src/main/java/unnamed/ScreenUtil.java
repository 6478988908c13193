package unnamed;

import com.telsarel.babyting.BabyTing;

/**
 * Screen size in pixels.
 */
public class ScreenUtil {

	public static int getScreenWidth() {
		return BabyTing.APPLICATION.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return BabyTing.APPLICATION.getResources().getDisplayMetrics().heightPixels;
	}
}

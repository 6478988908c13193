package unnamed;

import com.telsarel.babyting.BabyTing;

/**
 * Resource ids of the toy screens by name, looked up in the application's resources (0 when a
 * name is missing).
 */
public class ResourceHelper {

	private static int get(String name, String type) {
		return BabyTing.APPLICATION.getResources().getIdentifier(name, type, BabyTing.APPLICATION.getPackageName());
	}

	public static int getId(String name) {
		return get(name, "id");
	}

	public static int getLayout(String name) {
		return get(name, "layout");
	}

	public static int getString(String name) {
		return get(name, "string");
	}

	public static int getStyle(String name) {
		return get(name, "style");
	}

	public static int getDrawable(String name) {
		return get(name, "drawable");
	}

	public static int getAnim(String name) {
		return get(name, "anim");
	}
}

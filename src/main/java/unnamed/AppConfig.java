package unnamed;

import com.telsarel.babyting.BabyTing;

import java.io.File;

/**
 * Where the game resource packs live, whether they are there, and room for them. A pack is in
 * place once its folder holds the background music the loader unpacks with it.
 */
public class AppConfig {

	/** Folder of the mutouren pack. */
	public static String resourceDir = dir(ResourceKeys.MUTOUREN);
	/** Folder of the radish pack. */
	public static String basePath = dir(ResourceKeys.GAME_RESOURCE);

	/** Room the packs need, with a margin. */
	private static final long MIN_FREE_BYTES = 20L * 1024 * 1024;

	static String dir(String key) {
		String root = BabyTing.APPLICATION == null ? "" : BabyTing.APPLICATION.getFilesDir().getAbsolutePath();
		return root + "/babyting/" + key + "/";
	}

	private static boolean isReady(String dir) {
		return new File(dir, "background.mp3").exists();
	}

	public static boolean isResourceReady() {
		return isReady(resourceDir);
	}

	public static boolean isDataReady() {
		return isReady(basePath);
	}

	public static boolean isStorageLow() {
		File root = BabyTing.APPLICATION == null ? new File("/") : BabyTing.APPLICATION.getFilesDir();
		return root.getUsableSpace() < MIN_FREE_BYTES;
	}

	public static boolean isLowStorage() {
		return isStorageLow();
	}

	/** Fetches and unpacks the pack of this key into its folder; the listener hears the end. */
	public static ResourceLoader loadResource(String key, GameEventListener listener) {
		ResourceLoader loader = new ResourceLoader(ResourceKeys.getUrl(key), dir(key));
		loader.addListener(listener);
		loader.start();
		return loader;
	}

	/** Writes the toy part's settings out. */
	public static void flush() {
		PrefsUtil.flush();
	}
}

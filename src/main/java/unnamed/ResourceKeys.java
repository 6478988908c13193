package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The toy part's link list: the address of each of its services and resource packs by key, as
 * the list file gives them ("key=url" a line). Kept in the preferences with the time it was last
 * fetched.
 */
public class ResourceKeys {

	/** Base address of the data requests (custom guides, stories). */
	public static final String MACHINE = "machine";
	/** Address the toy's items (SOS, its MAC address) are uploaded to. */
	public static final String SOS = "sos";
	/** Resource pack of the mutouren game. */
	public static final String MUTOUREN = "mutouren";
	/** Resource pack of the radish game. */
	public static final String GAME_RESOURCE = "radish";

	private static final String KEY_LIST = "key_base_url_list";
	private static final String KEY_TIME = "key_base_url_time";

	public static long lastBaseUrlUpdate = 0L;
	public static boolean initialized = false;

	private static final Map<String, String> urls = new ConcurrentHashMap<>();

	/** Loads the stored list and its time. */
	public static synchronized void init() {
		parse(PrefsUtil.getString(KEY_LIST, ""));
		lastBaseUrlUpdate = PrefsUtil.getLong(KEY_TIME, 0L);
		initialized = true;
	}

	private static void parse(String list) {
		urls.clear();
		for (String line : list.split("\n")) {
			int eq = line.indexOf('=');
			if (eq > 0) {
				urls.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
	}

	/** A fetched list replaces the stored one. */
	public static synchronized void update(String list) {
		parse(list == null ? "" : list);
		lastBaseUrlUpdate = System.currentTimeMillis();
		PrefsUtil.putString(KEY_LIST, list == null ? "" : list);
		PrefsUtil.putLong(KEY_TIME, lastBaseUrlUpdate);
		initialized = true;
	}

	/** The address for this key, or null if the list has none. */
	public static String getUrl(String key) {
		if (!initialized) {
			init();
		}
		return urls.get(key);
	}
}

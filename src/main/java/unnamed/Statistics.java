package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts of the toy part's events while the app runs; on from Startup until released.
 */
public class Statistics {

	private static Statistics instance;

	private final Map<String, Integer> counts = new ConcurrentHashMap<>();

	public static synchronized boolean isEnabled() {
		return instance != null;
	}

	public static synchronized Statistics getInstance() {
		if (instance == null) {
			instance = new Statistics();
		}
		return instance;
	}

	public void count(String event) {
		Integer n = counts.get(event);
		counts.put(event, n == null ? 1 : n + 1);
	}

	public void release() {
		counts.clear();
		synchronized (Statistics.class) {
			instance = null;
		}
	}
}

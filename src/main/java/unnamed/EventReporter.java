package unnamed;

/**
 * Records what the toy screens did (module, action, a parameter) in the statistics.
 */
public class EventReporter {

	private static final EventReporter instance = new EventReporter();

	public static EventReporter getInstance() {
		return instance;
	}

	public void report(String module, String action) {
		report(module, action, null);
	}

	public void report(String module, String action, String param) {
		String event = module + "/" + action + (param == null ? "" : "/" + param);
		DebugLogger.log("event " + event);
		if (Statistics.isEnabled()) {
			Statistics.getInstance().count(event);
		}
	}
}

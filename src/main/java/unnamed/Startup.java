package unnamed;

/**
 * First steps of the toy part when the app starts: its stored link list, its statistics.
 */
public class Startup {

	public static void init() {
		ResourceKeys.init();
		Statistics.getInstance();
	}
}

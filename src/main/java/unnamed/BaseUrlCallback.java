package unnamed;

/**
 * Keeps a fetched link list; a failed fetch keeps the one stored.
 */
public class BaseUrlCallback implements GameEventListener {

	@Override
	public void onSuccess(String data) {
		if (data != null && data.contains("=")) {
			ResourceKeys.update(data);
		}
	}

	@Override
	public void onError(int errorCode, String message, Object extra) {
		DebugLogger.log("link list: " + errorCode + " " + message);
	}
}

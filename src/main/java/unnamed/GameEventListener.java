package unnamed;

/**
 * Result of a request of the toy part (HttpTask and the tasks built on it): the answer's text, or
 * an error code and message.
 */
public interface GameEventListener {

	void onSuccess(String data);

	void onError(int errorCode, String message, Object extra);
}

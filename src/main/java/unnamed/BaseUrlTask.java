package unnamed;

import com.telsarel.babyting.net.base.HttpTask;

/**
 * Fetches the link list file.
 */
public class BaseUrlTask extends HttpTask {

	public BaseUrlTask(String url, RequestType requestType, GameEventListener listener) {
		super(url, requestType, listener);
	}

	@Override
	protected byte[] buildRequestBody() {
		return null;
	}
}

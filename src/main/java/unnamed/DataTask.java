package unnamed;

import com.telsarel.babyting.net.base.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A data request of the toy screens: a POST of JSON to an action under the link list's data
 * address. The answer is JSON with "ret" (0 = done), "msg" and "timeStamp"; a subclass stores its
 * rows and returns what the screen lists, and the fetch time is recorded (TimeStampManager).
 */
public abstract class DataTask extends HttpTask {

	private final String stampType;
	private final String stampId;
	private final String stampDetail;
	protected final long timeStamp;
	private volatile DataTaskCallback callback;

	protected DataTask(String type, String id, String detail, long timeStamp) {
		super(address(id), RequestType.POST, null);
		this.stampType = type;
		this.stampId = id;
		this.stampDetail = detail;
		this.timeStamp = timeStamp;
		this.encodeUrl = false;
		this.listener = new GameEventListener() {
			@Override
			public void onSuccess(String data) {
				handle(data);
			}

			@Override
			public void onError(int errorCode, String message, Object extra) {
				DataTaskCallback c = callback;
				if (c != null) {
					c.onError(errorCode, message);
				}
			}
		};
	}

	private static String address(String action) {
		String base = ResourceKeys.getUrl(ResourceKeys.MACHINE);
		return base == null ? "" : base + action;
	}

	public void setCallback(DataTaskCallback callback) {
		this.callback = callback;
	}

	public void start() {
		TaskManager.getInstance().addTask(this);
	}

	/** Parameters besides the time stamp. */
	protected void putParams(JSONObject params) throws JSONException {
	}

	/** Stores the answer's rows and returns the rows to list. */
	protected abstract ArrayList<Object> parse(JSONObject answer) throws JSONException;

	@Override
	protected byte[] buildRequestBody() {
		JSONObject params = new JSONObject();
		try {
			params.put("timeStamp", timeStamp);
			putParams(params);
		} catch (JSONException e) {
			// not for these values
		}
		return params.toString().getBytes();
	}

	private void handle(String data) {
		DataTaskCallback c = callback;
		try {
			JSONObject answer = new JSONObject(data);
			int ret = answer.optInt("ret", -1);
			if (ret != 0) {
				if (c != null) {
					c.onError(ret, answer.optString("msg"));
				}
				return;
			}
			ArrayList<Object> rows = parse(answer);
			TimeStampManager.getInstance().setTimeStamp(stampType, stampId, stampDetail, answer.optLong("timeStamp"));
			if (c != null && !cancelled) {
				c.onResult(rows);
			}
		} catch (JSONException e) {
			if (c != null) {
				c.onError(-1, "数据解析错误");
			}
		}
	}
}

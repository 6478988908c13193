package unnamed;

import KP.SOSItem;

import com.telsarel.babyting.net.base.HttpTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Uploads items of the toy (type, time in seconds, content) as a JSON array to the link list's
 * upload address.
 */
public class SosUploader extends HttpTask {

	private final ArrayList<SOSItem> items;

	public SosUploader(ArrayList<SOSItem> items) {
		super(address(), RequestType.POST, null);
		this.items = items;
		this.encodeUrl = false;
	}

	private static String address() {
		String url = ResourceKeys.getUrl(ResourceKeys.SOS);
		return url == null ? "" : url;
	}

	public void setCallback(GameEventListener callback) {
		this.listener = callback;
	}

	public void start() {
		TaskManager.getInstance().addTask(this);
	}

	@Override
	protected byte[] buildRequestBody() {
		JSONArray array = new JSONArray();
		try {
			for (SOSItem item : items) {
				JSONObject o = new JSONObject();
				o.put("type", item.type);
				o.put("time", item.time);
				o.put("content", item.content);
				array.put(o);
			}
		} catch (JSONException e) {
			// not for these values
		}
		return array.toString().getBytes();
	}
}

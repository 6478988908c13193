package unnamed;

import com.telsarel.babyting.database.entity.CGStoryEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the stories of one custom guide ("getCGStoryList"), stores and lists them.
 */
public class CustomGuideTask extends DataTask {

	private final long guideId;

	public CustomGuideTask(long timeStamp, long guideId) {
		super("machine", "getCGStoryList", String.valueOf(guideId), timeStamp);
		this.guideId = guideId;
	}

	@Override
	protected void putParams(JSONObject params) throws JSONException {
		params.put("guideId", guideId);
	}

	@Override
	protected ArrayList<Object> parse(JSONObject answer) throws JSONException {
		List<CGStoryEntity> stories = new ArrayList<>();
		JSONArray list = answer.optJSONArray("stories");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			CGStoryEntity s = new CGStoryEntity();
			s.storyId = o.getLong("storyId");
			s.cgGuideId = guideId;
			s.title = o.optString("title");
			s.audioUrl = o.optString("audioUrl");
			stories.add(s);
		}
		DbManager db = DbManager.getInstance();
		db.delete(CGStoryEntity.class, "cgGuideId = ?", String.valueOf(guideId));
		db.save(CGStoryEntity.class, stories);
		return new ArrayList<Object>(stories);
	}
}

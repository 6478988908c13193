package unnamed;

import com.telsarel.babyting.database.entity.GHCategoryEntity;
import com.telsarel.babyting.database.entity.GHCustomGuideEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the good-habit categories and their custom guides ("getCustomGuideList"), stores them,
 * and lists each category followed by its guides, grouped as GoodHabitActivity groups them.
 */
public class GoodHabitTask extends DataTask {

	public GoodHabitTask(long timeStamp) {
		super("machine", "getCustomGuideList", null, timeStamp);
	}

	@Override
	protected ArrayList<Object> parse(JSONObject answer) throws JSONException {
		List<GHCategoryEntity> categories = new ArrayList<>();
		JSONArray cats = answer.optJSONArray("categories");
		for (int i = 0; cats != null && i < cats.length(); i++) {
			JSONObject o = cats.getJSONObject(i);
			GHCategoryEntity c = new GHCategoryEntity();
			c.categoryId = o.getLong("categoryId");
			c.categoryName = o.optString("categoryName");
			categories.add(c);
		}
		List<GHCustomGuideEntity> guides = new ArrayList<>();
		JSONArray gs = answer.optJSONArray("guides");
		for (int i = 0; gs != null && i < gs.length(); i++) {
			JSONObject o = gs.getJSONObject(i);
			GHCustomGuideEntity g = new GHCustomGuideEntity();
			g.guideId = o.getLong("guideId");
			g.title = o.optString("title");
			g.content = o.optString("content");
			g.imageUrl = o.optString("imageUrl");
			g.audioUrl = o.optString("audioUrl");
			g.priority = o.optInt("priority", 10);
			g.category = o.optString("category");
			g.startTime = o.optLong("startTime");
			g.endTime = o.optLong("endTime");
			g.status = o.optInt("status");
			g.updateTime = o.optLong("updateTime");
			guides.add(g);
		}
		DbManager db = DbManager.getInstance();
		db.delete(GHCategoryEntity.class, null);
		db.delete(GHCustomGuideEntity.class, null);
		db.save(GHCategoryEntity.class, categories);
		db.save(GHCustomGuideEntity.class, guides);

		Map<Long, List<GHCustomGuideEntity>> map = new HashMap<>();
		for (GHCustomGuideEntity g : guides) {
			if (!map.containsKey(g.updateTime)) {
				map.put(g.updateTime, new ArrayList<GHCustomGuideEntity>());
			}
			map.get(g.updateTime).add(g);
		}
		ArrayList<Object> rows = new ArrayList<>();
		for (GHCategoryEntity c : categories) {
			rows.add(c);
			if (map.containsKey(c.categoryId)) {
				rows.addAll(map.get(c.categoryId));
			}
		}
		return rows;
	}
}

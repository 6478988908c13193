// Stand-in for the toy (babyting) part's servers (link list, data requests, uploads, resource packs): endpoints on the HTTP stand-in.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The toy part's host, on the HTTP stand-in under "/babyting/" (Utils.getBabyTingUrlStr()): the
 * link list file naming its services on this server, the data requests of the good-habit screens
 * (answered from the categories, guides and stories set here), the upload of the toy's items, and
 * the games' resource packs (zips set here; a pack not set is not found).
 *
 * <p>For tests: {@code BabyTingStandIn toy = BabyTingStandIn.install(http);}
 */
public class BabyTingStandIn {

	public static final String ROOT = "/babyting/";

	/** Good-habit categories: categoryId, categoryName. */
	public final JsonArray categories = new JsonArray();
	/** Custom guides: guideId, title, content, imageUrl, audioUrl, status, updateTime (= its categoryId). */
	public final JsonArray guides = new JsonArray();
	/** Stories: storyId, guideId, title, audioUrl. */
	public final JsonArray stories = new JsonArray();
	/** Resource packs by key ("mutouren", "radish"): zip bytes. */
	public final Map<String, byte[]> packs = new ConcurrentHashMap<>();
	private final List<JsonObject> uploads = Collections.synchronizedList(new ArrayList<JsonObject>());
	private final HttpStandIn http;

	private BabyTingStandIn(HttpStandIn http) {
		this.http = http;
	}

	public static BabyTingStandIn install(HttpStandIn http) {
		BabyTingStandIn toy = new BabyTingStandIn(http);
		http.addEndpoint(ROOT + "PicAudio/machineres/machinelinklist_online.txt", toy::linkList);
		http.addEndpoint(ROOT + "machine/getCustomGuideList", r -> toy.customGuideList());
		http.addEndpoint(ROOT + "machine/getCGStoryList", toy::storyList);
		http.addEndpoint(ROOT + "sos", toy::upload);
		http.addPrefixEndpoint(ROOT + "res/", toy::pack);
		return toy;
	}

	/** Items the toy side uploaded (type, time, content), oldest first. */
	public List<JsonObject> getUploads() {
		synchronized (uploads) {
			return new ArrayList<>(uploads);
		}
	}

	private HttpStandIn.Reply linkList(HttpStandIn.Request r) {
		String base = http.getBaseUrl() + ROOT.substring(1);
		String list = "machine=" + base + "machine/\n"
				+ "sos=" + base + "sos\n"
				+ "mutouren=" + base + "res/mutouren.zip\n"
				+ "radish=" + base + "res/radish.zip\n";
		return HttpStandIn.Reply.bytes("text/plain; charset=utf-8", list.getBytes(StandardCharsets.UTF_8));
	}

	private static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("ret", 0);
		o.addProperty("msg", "");
		o.addProperty("timeStamp", System.currentTimeMillis());
		return o;
	}

	private synchronized HttpStandIn.Reply customGuideList() {
		JsonObject o = ok();
		o.add("categories", categories.deepCopy());
		o.add("guides", guides.deepCopy());
		return HttpStandIn.Reply.json(o);
	}

	private synchronized HttpStandIn.Reply storyList(HttpStandIn.Request r) {
		JsonObject params = r.json();
		String guideId = params.has("guideId") ? params.get("guideId").getAsString() : "";
		JsonArray list = new JsonArray();
		for (JsonElement e : stories) {
			JsonObject s = e.getAsJsonObject();
			if (s.has("guideId") && s.get("guideId").getAsString().equals(guideId)) {
				list.add(s);
			}
		}
		JsonObject o = ok();
		o.add("stories", list);
		return HttpStandIn.Reply.json(o);
	}

	private HttpStandIn.Reply upload(HttpStandIn.Request r) {
		try {
			JsonArray items = com.google.gson.JsonParser.parseString(r.bodyText()).getAsJsonArray();
			for (JsonElement e : items) {
				uploads.add(e.getAsJsonObject());
			}
		} catch (RuntimeException e) {
			JsonObject o = new JsonObject();
			o.addProperty("ret", 1);
			o.addProperty("msg", "参数错误");
			return HttpStandIn.Reply.json(o);
		}
		return HttpStandIn.Reply.json(ok());
	}

	private HttpStandIn.Reply pack(HttpStandIn.Request r) {
		String name = r.path.substring((ROOT + "res/").length());
		byte[] zip = packs.get(name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name);
		return zip == null ? HttpStandIn.Reply.notFound() : HttpStandIn.Reply.bytes("application/zip", zip);
	}
}

// Stand-in for the SM02 story-teller server (sm/Constants.SERVER_API_URL): its API endpoint on the HTTP stand-in.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The sm module's server, on the HTTP stand-in at "/story-teller/api" (Utils.getSmApiUrlStr()).
 * Every request is a form POST with "code" (sm Constants.NetConstants) and "params" (JSON); every
 * answer is JSON with "error" ("0" = done) and "msg", plus what the app's parsers read ("relation",
 * "list", "data"). Answers come from this server's state: the devices it knows, the bindings, the
 * contacts, habits, reminders, settings and the records the devices reported.
 *
 * <p>For tests: {@code SmStandIn sm = SmStandIn.install(http); sm.addDevice(imei);} A run plays the
 * device's part with {@link #addUsageRecord} and {@link #addInfo}.
 */
public class SmStandIn {

	public static final String PATH = "/story-teller/api";

	public static final String MSG_OK = "成功";
	public static final String MSG_BOUND = "绑定成功";
	public static final String MSG_WAIT_APPROVAL = "已申请绑定，等待管理员同意";
	public static final String MSG_NO_DEVICE = "设备不存在";
	public static final String MSG_ALREADY_BOUND = "已绑定该设备";
	public static final String MSG_NOT_BOUND = "未绑定该设备";
	public static final String MSG_NOT_ADMIN = "只有管理员可以操作";
	public static final String MSG_BAD_REQUEST = "参数错误";
	public static final String MSG_PUSHED = "推送成功";
	public static final String MSG_SAVED = "保存成功";
	public static final String MSG_DELETED = "删除成功";

	/** Relationship types of a member: the app user, a friend device, a phone contact. */
	public static final int TYPE_APP = 1;
	public static final int TYPE_FRIEND = 2;
	public static final int TYPE_PHONE = 3;

	/** One SM02 device known to the server. */
	public static class Device {
		public final String imei;
		public volatile String nickName = "";
		public volatile String sex = "";
		public volatile String birthday = "";
		public volatile String mobile = "";
		public volatile String chatPassword = "";
		final List<Member> members = new ArrayList<>();
		final List<JsonObject> habitGroups = new ArrayList<>();
		final List<JsonObject> tasks = new ArrayList<>();
		final List<JsonObject> usageRecords = new ArrayList<>();
		final List<JsonObject> infos = new ArrayList<>();
		/** Habits pushed to the device, newest last (habitId, habitName). */
		public final List<JsonObject> pushedHabits = new ArrayList<>();
		volatile JsonObject antiAddictionSet;

		Device(String imei) {
			this.imei = imei;
		}
	}

	/** One member of a device: an app user bound to it, or a phone contact the admin added. */
	public static class Member {
		public final String id;
		public final String imei;
		public volatile String relationshipId;
		public volatile int relationshipType;
		public volatile String relationshipName = "";
		public volatile String relationshipMobile = "";
		public volatile String relationshipPicture = "";
		public volatile int relationshipEnable;
		public volatile int isAdmin;
		public volatile long lastUpdatedTime = System.currentTimeMillis();

		Member(String id, String imei) {
			this.id = id;
			this.imei = imei;
		}
	}

	private final HttpStandIn http;
	private final Map<String, Device> devices = new LinkedHashMap<>();
	private final AtomicLong nextId = new AtomicLong(1001);

	private SmStandIn(HttpStandIn http) {
		this.http = http;
	}

	/** Serves the sm API on this HTTP stand-in; returns the server whose state it answers from. */
	public static SmStandIn install(HttpStandIn http) {
		SmStandIn sm = new SmStandIn(http);
		http.addEndpoint(PATH, sm::handle);
		return sm;
	}

	/* ------------------------- the device's part ------------------------- */

	/** A device as made: known to the server, bound to nobody, with the stock habit groups. */
	public synchronized Device addDevice(String imei) {
		Device d = devices.get(imei);
		if (d == null) {
			d = new Device(imei);
			d.habitGroups.add(habitGroup("吃饭", "1"));
			d.habitGroups.add(habitGroup("喝水", "2"));
			d.habitGroups.add(habitGroup("自定义", "99"));
			devices.put(imei, d);
		}
		return d;
	}

	public synchronized Device getDevice(String imei) {
		return imei == null ? null : devices.get(imei);
	}

	/** Members of the device (copies of the list), app users and phone contacts. */
	public synchronized List<Member> getMembers(String imei) {
		Device d = getDevice(imei);
		return d == null ? new ArrayList<Member>() : new ArrayList<>(d.members);
	}

	/** Names of the habits under the device's habit groups, in order. */
	public synchronized List<String> getHabitNames(String imei) {
		List<String> names = new ArrayList<>();
		Device d = getDevice(imei);
		if (d != null) {
			for (JsonObject g : d.habitGroups) {
				for (JsonElement e : g.getAsJsonArray("detailList")) {
					names.add(e.getAsJsonObject().get("habitName").getAsString());
				}
			}
		}
		return names;
	}

	/** The device reports a use of one of its functions (times in ms). */
	public synchronized void addUsageRecord(String imei, int functionType, String functionName, String content,
			long startTime, long endTime) {
		Device d = getDevice(imei);
		if (d == null) {
			return;
		}
		JsonObject r = new JsonObject();
		r.addProperty("id", String.valueOf(nextId.getAndIncrement()));
		r.addProperty("imei", imei);
		r.addProperty("type", 1);
		r.addProperty("functionType", functionType);
		r.addProperty("functionName", functionName);
		r.addProperty("title", functionName);
		r.addProperty("content", content);
		r.addProperty("duration", (int) ((endTime - startTime) / 60000L));
		r.addProperty("startTime", startTime);
		r.addProperty("endTime", endTime);
		r.addProperty("createDate", startTime);
		d.usageRecords.add(r);
	}

	/** The device reports an event (Constants.SMActionType) for its information list. */
	public synchronized void addInfo(String imei, int actionType, String relationshipId, String message) {
		Device d = getDevice(imei);
		if (d == null) {
			return;
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(nextId.getAndIncrement()));
		o.addProperty("imei", imei);
		o.addProperty("imeiName", d.nickName);
		o.addProperty("actionType", actionType);
		o.addProperty("relationshipId", relationshipId);
		Member m = member(d, relationshipId);
		o.addProperty("relationshipName", m == null ? "" : m.relationshipName);
		o.addProperty("message", message);
		o.addProperty("chatTime", now);
		o.addProperty("startTime", now);
		o.addProperty("lastUpdatedTime", now);
		d.infos.add(0, o);
	}

	/** Another phone's request (a second family member's), answered as the app's are. */
	public synchronized JsonObject request(String code, JsonObject params) {
		return answer(code, params);
	}

	/* ------------------------- dispatch ------------------------- */

	private HttpStandIn.Reply handle(HttpStandIn.Request r) {
		String code = r.param("code");
		JsonObject p;
		try {
			JsonElement e = JsonParser.parseString(r.param("params") == null ? "{}" : r.param("params"));
			p = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			p = new JsonObject();
		}
		JsonObject answer;
		synchronized (this) {
			answer = answer(code == null ? "" : code, p);
		}
		return HttpStandIn.Reply.json(answer);
	}

	private JsonObject answer(String code, JsonObject p) {
		switch (code) {
			case "1":
				return bind(p);
			case "2":
				return boundDevices(p);
			case "3":
				return members(p);
			case "6":
				return approve(p);
			case "7":
				return setChatPassword(p);
			case "8":
				return updateBinding(p);
			case "9":
				return unbind(p);
			case "10":
				return infoList(p);
			case "11":
				return saveSetting(p);
			case "12":
				return getSetting(p);
			case "15":
				return transferAdmin(p);
			case "16":
				return habits(p);
			case "17":
				return addHabit(p);
			case "18":
				return deleteHabit(p);
			case "19":
				return pushHabit(p);
			case "22":
				return usageTotals(p);
			case "23":
				return usageDay(p);
			case "25":
				return addContact(p);
			case "26":
				return editContact(p);
			case "27":
				return deleteContact(p);
			case "32":
				return tasks(p);
			case "33":
				return addTask(p);
			case "34":
				return editTask(p);
			case "35":
				return deleteTask(p);
			default:
				return error(MSG_BAD_REQUEST);
		}
	}

	/* ------------------------- bindings ------------------------- */

	private JsonObject bind(JsonObject p) {
		String imei = str(p, "imei");
		String user = str(p, "relationshipId");
		if (imei.isEmpty() || user.isEmpty()) {
			return error(MSG_BAD_REQUEST);
		}
		Device d = devices.get(imei);
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		if (member(d, user) != null) {
			return error(MSG_ALREADY_BOUND);
		}
		Member m = new Member(String.valueOf(nextId.getAndIncrement()), imei);
		m.relationshipId = user;
		m.relationshipType = p.has("relationshipType") ? p.get("relationshipType").getAsInt() : TYPE_APP;
		m.relationshipName = str(p, "relationshipName");
		m.relationshipMobile = str(p, "relationshipMobile");
		m.relationshipPicture = str(p, "relationshipPicture");
		boolean first = admin(d) == null;
		m.isAdmin = first ? 1 : 0;
		m.relationshipEnable = first ? 1 : 0;
		if (first && !str(p, "nickName").isEmpty()) {
			d.nickName = str(p, "nickName");
		}
		d.members.add(m);
		addInfo(imei, 0, user, m.relationshipName);
		JsonObject o = ok(first ? MSG_BOUND : MSG_WAIT_APPROVAL);
		o.add("relation", binding(d, m));
		return o;
	}

	private JsonObject boundDevices(JsonObject p) {
		String user = str(p, "relationshipId");
		JsonArray list = new JsonArray();
		for (Device d : devices.values()) {
			Member m = member(d, user);
			if (m != null) {
				list.add(binding(d, m));
			}
		}
		JsonObject o = ok(MSG_OK);
		o.add("list", list);
		return o;
	}

	private JsonObject members(JsonObject p) {
		Device d = devices.get(str(p, "imei"));
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		if (member(d, str(p, "relationshipId")) == null) {
			return error(MSG_NOT_BOUND);
		}
		JsonArray list = new JsonArray();
		for (Member m : d.members) {
			list.add(binding(d, m));
		}
		JsonObject o = ok(MSG_OK);
		o.add("list", list);
		return o;
	}

	private JsonObject approve(JsonObject p) {
		Device d = devices.get(str(p, "imei"));
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		if (!isAdmin(d, str(p, "adminId"))) {
			return error(MSG_NOT_ADMIN);
		}
		Member m = member(d, str(p, "relationshipId"));
		if (m == null) {
			return error(MSG_NOT_BOUND);
		}
		m.relationshipEnable = "1".equals(str(p, "relationshipEnable")) ? 1 : 0;
		m.lastUpdatedTime = System.currentTimeMillis();
		return ok(MSG_OK);
	}

	private JsonObject setChatPassword(JsonObject p) {
		Device d = devices.get(str(p, "imei"));
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		String user = str(p, "relationshipId");
		if (!isAdmin(d, user)) {
			return error(MSG_NOT_ADMIN);
		}
		d.chatPassword = str(p, "chatPassword");
		JsonObject o = ok(MSG_SAVED);
		o.add("relation", binding(d, member(d, user)));
		return o;
	}

	private JsonObject updateBinding(JsonObject p) {
		Device d = devices.get(str(p, "imei"));
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		Member m = member(d, str(p, "relationshipId"));
		if (m == null) {
			return error(MSG_NOT_BOUND);
		}
		if (p.has("relationshipName")) {
			m.relationshipName = str(p, "relationshipName");
		}
		if (p.has("relationshipMobile")) {
			m.relationshipMobile = str(p, "relationshipMobile");
		}
		if (p.has("relationshipPicture")) {
			m.relationshipPicture = str(p, "relationshipPicture");
		}
		m.lastUpdatedTime = System.currentTimeMillis();
		// the device's own data is the admin's to change
		if (m.isAdmin == 1) {
			if (p.has("nickName")) {
				d.nickName = str(p, "nickName");
			}
			if (p.has("sex")) {
				d.sex = str(p, "sex");
			}
			if (p.has("birthday")) {
				d.birthday = str(p, "birthday");
			}
			if (p.has("mobile")) {
				d.mobile = str(p, "mobile");
			}
		}
		JsonObject o = ok(MSG_SAVED);
		o.add("relation", binding(d, m));
		return o;
	}

	private JsonObject unbind(JsonObject p) {
		Device d = devices.get(str(p, "imei"));
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		String target = str(p, "relationshipId");
		String operator = str(p, "opratorId");
		Member m = member(d, target);
		if (m == null) {
			return error(MSG_NOT_BOUND);
		}
		if (!operator.equals(target) && !isAdmin(d, operator)) {
			return error(MSG_NOT_ADMIN);
		}
		d.members.remove(m);
		if (m.isAdmin == 1) {
			// the next approved app user takes over; without one the device is free again
			Member next = null;
			for (Member o : d.members) {
				if (o.relationshipType == TYPE_APP && o.relationshipEnable == 1) {
					next = o;
					break;
				}
			}
			if (next != null) {
				next.isAdmin = 1;
			} else {
				d.members.clear();
			}
		}
		return ok(MSG_DELETED);
	}

	private JsonObject transferAdmin(JsonObject p) {
		Device d = devices.get(str(p, "imei"));
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		String admin = str(p, "memberId");
		if (!isAdmin(d, admin)) {
			return error(MSG_NOT_ADMIN);
		}
		Member target = member(d, str(p, "targetId"));
		if (target == null || target.relationshipType != TYPE_APP || target.relationshipEnable != 1) {
			return error(MSG_NOT_BOUND);
		}
		member(d, admin).isAdmin = 0;
		target.isAdmin = 1;
		return ok(MSG_OK);
	}

	/* ------------------------- contacts ------------------------- */

	private JsonObject addContact(JsonObject p) {
		Device d = devices.get(str(p, "imei"));
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		if (!isAdmin(d, str(p, "relationshipId"))) {
			return error(MSG_NOT_ADMIN);
		}
		if (str(p, "relationshipName").isEmpty() || str(p, "relationshipMobile").isEmpty()) {
			return error(MSG_BAD_REQUEST);
		}
		String id = String.valueOf(nextId.getAndIncrement());
		Member c = new Member(id, d.imei);
		c.relationshipId = id;
		c.relationshipType = TYPE_PHONE;
		c.relationshipName = str(p, "relationshipName");
		c.relationshipMobile = str(p, "relationshipMobile");
		c.relationshipEnable = 1;
		d.members.add(c);
		return ok(MSG_SAVED);
	}

	private JsonObject editContact(JsonObject p) {
		Device d = devices.get(str(p, "imei"));
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		if (!isAdmin(d, str(p, "relationshipId"))) {
			return error(MSG_NOT_ADMIN);
		}
		Member c = contact(d, str(p, "id"));
		if (c == null) {
			return error(MSG_BAD_REQUEST);
		}
		c.relationshipName = str(p, "relationshipName");
		c.relationshipMobile = str(p, "relationshipMobile");
		c.lastUpdatedTime = System.currentTimeMillis();
		return ok(MSG_SAVED);
	}

	private JsonObject deleteContact(JsonObject p) {
		Device d = devices.get(str(p, "imei"));
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		if (!isAdmin(d, str(p, "relationshipId"))) {
			return error(MSG_NOT_ADMIN);
		}
		Member c = contact(d, str(p, "id"));
		if (c == null) {
			return error(MSG_BAD_REQUEST);
		}
		d.members.remove(c);
		return ok(MSG_DELETED);
	}

	/* ------------------------- information list ------------------------- */

	private JsonObject infoList(JsonObject p) {
		Device d = devices.get(str(p, "imei"));
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		if (member(d, str(p, "relationshipId")) == null) {
			return error(MSG_NOT_BOUND);
		}
		int first = p.has("firstResult") ? p.get("firstResult").getAsInt() : 0;
		int max = p.has("maxResults") ? p.get("maxResults").getAsInt() : 10;
		JsonArray list = new JsonArray();
		for (int i = Math.max(first, 0); i < d.infos.size() && list.size() < max; i++) {
			list.add(d.infos.get(i));
		}
		JsonObject o = ok(MSG_OK);
		o.add("list", list);
		return o;
	}

	/* ------------------------- anti-addiction setting ------------------------- */

	private JsonObject saveSetting(JsonObject p) {
		Device d = devices.get(str(p, "imei"));
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		String user = str(p, "relationshipId");
		if (member(d, user) == null) {
			return error(MSG_NOT_BOUND);
		}
		JsonArray sets = p.has("sets") && p.get("sets").isJsonArray() ? p.getAsJsonArray("sets") : new JsonArray();
		if (sets.size() == 0 || !sets.get(0).isJsonObject()) {
			return error(MSG_BAD_REQUEST);
		}
		JsonObject set = sets.get(0).getAsJsonObject().deepCopy();
		String id = d.antiAddictionSet != null ? str(d.antiAddictionSet, "id") : "";
		set.addProperty("id", id.isEmpty() ? String.valueOf(nextId.getAndIncrement()) : id);
		set.addProperty("imei", d.imei);
		set.addProperty("updateTime", System.currentTimeMillis());
		set.addProperty("updateUser", user);
		d.antiAddictionSet = set;
		return ok(MSG_SAVED);
	}

	private JsonObject getSetting(JsonObject p) {
		Device d = devices.get(str(p, "imeis"));
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		JsonObject data = new JsonObject();
		if (d.antiAddictionSet != null) {
			data.add("antiAddictionSet", d.antiAddictionSet);
		}
		JsonObject o = ok(MSG_OK);
		o.add("data", data);
		return o;
	}

	/* ------------------------- good habits ------------------------- */

	private static JsonObject habitGroup(String title, String type) {
		JsonObject g = new JsonObject();
		g.addProperty("id", type);
		g.addProperty("title", title);
		g.addProperty("type", type);
		g.add("detailList", new JsonArray());
		return g;
	}

	private JsonObject habits(JsonObject p) {
		Device d = devices.get(str(p, "imei"));
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		JsonArray data = new JsonArray();
		for (JsonObject g : d.habitGroups) {
			data.add(g);
		}
		JsonObject o = ok(MSG_OK);
		o.add("data", data);
		return o;
	}

	private JsonObject addHabit(JsonObject p) {
		Device d = devices.get(str(p, "imei"));
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		if (!isAdmin(d, str(p, "creater"))) {
			return error(MSG_NOT_ADMIN);
		}
		String name = str(p, "habitName");
		JsonObject group = null;
		for (JsonObject g : d.habitGroups) {
			if (str(g, "id").equals(str(p, "parentId"))) {
				group = g;
			}
		}
		if (group == null || name.isEmpty()) {
			return error(MSG_BAD_REQUEST);
		}
		JsonObject h = new JsonObject();
		h.addProperty("habitName", name);
		h.addProperty("id", String.valueOf(nextId.getAndIncrement()));
		h.addProperty("parentId", str(group, "id"));
		group.getAsJsonArray("detailList").add(h);
		return ok(MSG_SAVED);
	}

	private JsonObject deleteHabit(JsonObject p) {
		Device d = devices.get(str(p, "imei"));
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		if (!isAdmin(d, str(p, "memberId"))) {
			return error(MSG_NOT_ADMIN);
		}
		for (JsonObject g : d.habitGroups) {
			JsonArray list = g.getAsJsonArray("detailList");
			for (int i = 0; i < list.size(); i++) {
				if (str(list.get(i).getAsJsonObject(), "id").equals(str(p, "id"))) {
					list.remove(i);
					return ok(MSG_DELETED);
				}
			}
		}
		return error(MSG_BAD_REQUEST);
	}

	private JsonObject pushHabit(JsonObject p) {
		Device d = devices.get(str(p, "imei"));
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		JsonObject pushed = new JsonObject();
		pushed.addProperty("habitId", str(p, "habitId"));
		pushed.addProperty("habitName", str(p, "habitName"));
		d.pushedHabits.add(pushed);
		return ok(MSG_PUSHED);
	}

	/* ------------------------- usage records ------------------------- */

	private static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
	}

	/** Minutes of use per day, for the seven days that end on queryDate. */
	private JsonObject usageTotals(JsonObject p) {
		Device d = devices.get(str(p, "imei"));
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(str(p, "queryDate")));
		} catch (Exception e) {
			// today
		}
		cal.add(Calendar.DAY_OF_MONTH, -6);
		JsonArray data = new JsonArray();
		for (int i = 0; i < 7; i++) {
			String date = day(cal.getTimeInMillis());
			int total = 0;
			for (JsonObject r : d.usageRecords) {
				if (date.equals(day(r.get("startTime").getAsLong()))) {
					total += r.get("duration").getAsInt();
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("createDate", date);
			o.addProperty("total", total);
			data.add(o);
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		JsonObject o = ok(MSG_OK);
		o.add("data", data);
		return o;
	}

	private JsonObject usageDay(JsonObject p) {
		Device d = devices.get(str(p, "imei"));
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		String date = str(p, "queryDate");
		JsonArray data = new JsonArray();
		for (JsonObject r : d.usageRecords) {
			if (date.equals(day(r.get("startTime").getAsLong()))) {
				data.add(r);
			}
		}
		JsonObject o = ok(MSG_OK);
		o.add("data", data);
		return o;
	}

	/* ------------------------- reminders ------------------------- */

	private JsonObject tasks(JsonObject p) {
		Device d = devices.get(str(p, "imei"));
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		JsonArray data = new JsonArray();
		for (JsonObject t : d.tasks) {
			data.add(t);
		}
		JsonObject o = ok(MSG_OK);
		o.add("data", data);
		return o;
	}

	private JsonObject addTask(JsonObject p) {
		Device d = devices.get(str(p, "imei"));
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		if (member(d, str(p, "creater")) == null) {
			return error(MSG_NOT_BOUND);
		}
		JsonObject t = new JsonObject();
		t.addProperty("id", String.valueOf(nextId.getAndIncrement()));
		t.addProperty("title", str(p, "title"));
		t.addProperty("executionTime", str(p, "executionTime"));
		t.addProperty("frequency", str(p, "frequency"));
		d.tasks.add(t);
		return ok(MSG_SAVED);
	}

	private JsonObject editTask(JsonObject p) {
		Device d = devices.get(str(p, "imei"));
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		if (member(d, str(p, "updater")) == null) {
			return error(MSG_NOT_BOUND);
		}
		for (JsonObject t : d.tasks) {
			if (str(t, "id").equals(str(p, "id"))) {
				t.addProperty("title", str(p, "title"));
				t.addProperty("executionTime", str(p, "executionTime"));
				t.addProperty("frequency", str(p, "frequency"));
				return ok(MSG_SAVED);
			}
		}
		return error(MSG_BAD_REQUEST);
	}

	private JsonObject deleteTask(JsonObject p) {
		Device d = devices.get(str(p, "imei"));
		if (d == null) {
			return error(MSG_NO_DEVICE);
		}
		if (member(d, str(p, "memberId")) == null) {
			return error(MSG_NOT_BOUND);
		}
		for (int i = 0; i < d.tasks.size(); i++) {
			if (str(d.tasks.get(i), "id").equals(str(p, "id"))) {
				d.tasks.remove(i);
				return ok(MSG_DELETED);
			}
		}
		return error(MSG_BAD_REQUEST);
	}

	/* ------------------------- helpers ------------------------- */

	/** The app user's binding of the device, or null. */
	private static Member member(Device d, String relationshipId) {
		if (relationshipId == null || relationshipId.isEmpty()) {
			return null;
		}
		for (Member m : d.members) {
			if (m.relationshipType != TYPE_PHONE && relationshipId.equals(m.relationshipId)) {
				return m;
			}
		}
		return null;
	}

	private static Member contact(Device d, String id) {
		for (Member m : d.members) {
			if (m.relationshipType == TYPE_PHONE && m.id.equals(id)) {
				return m;
			}
		}
		return null;
	}

	private static Member admin(Device d) {
		for (Member m : d.members) {
			if (m.isAdmin == 1) {
				return m;
			}
		}
		return null;
	}

	private static boolean isAdmin(Device d, String relationshipId) {
		Member m = member(d, relationshipId);
		return m != null && m.isAdmin == 1;
	}

	/** A member as the app's SMBindData reads it: the binding plus the device's own data. */
	private JsonObject binding(Device d, Member m) {
		JsonObject o = new JsonObject();
		o.addProperty("id", m.id);
		o.addProperty("imei", d.imei);
		o.addProperty("nickName", d.nickName);
		o.addProperty("relationshipId", m.relationshipId);
		o.addProperty("relationshipType", m.relationshipType);
		o.addProperty("relationshipName", m.relationshipName);
		o.addProperty("relationshipMobile", m.relationshipMobile);
		o.addProperty("relationshipPicture", m.relationshipPicture);
		o.addProperty("relationshipEnable", m.relationshipEnable);
		o.addProperty("imgServer", http.getBaseUrl() + "app-resource/");
		o.addProperty("sex", d.sex);
		o.addProperty("birthday", d.birthday);
		o.addProperty("mobile", d.mobile);
		o.addProperty("isAdmin", m.isAdmin);
		o.addProperty("isFriend", m.relationshipType == TYPE_FRIEND ? 1 : 0);
		o.addProperty("lastUpdatedTime", String.valueOf(m.lastUpdatedTime));
		o.addProperty("chatId", d.imei);
		o.addProperty("chatPassword", m.isAdmin == 1 ? d.chatPassword : "");
		o.addProperty("relationshipChatId", m.relationshipId);
		return o;
	}

	private static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static JsonObject ok(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("error", "0");
		o.addProperty("msg", msg);
		return o;
	}

	private static JsonObject error(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("error", "1");
		o.addProperty("msg", msg);
		return o;
	}
}

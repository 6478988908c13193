// Stand-in for the app's HTTP API servers (platform API, TMS, news/ads, picture upload, partner bind, account service, app store, update/FAQ/dial/story services): one local server on 127.0.0.1.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Every host the app talks HTTP to maps onto this one server for runs (utils.Utils: HOST and
 * HTTP_PORT); requests are routed by path through the endpoint table {@link #addEndpoint}. Answers
 * come from the server's state: accounts (shared with the socket stand-in through
 * {@link StandInState}), the verification codes it issued, the versions it is set to, stored files.
 *
 * <p>For tests: {@code HttpStandIn s = new HttpStandIn(state); s.start();} then
 * {@code Utils.HOST = "127.0.0.1"; Utils.HTTP_PORT = s.getPort();} (or the system properties
 * {@code kt.host}/{@code kt.http.port} before Utils loads). Codes it sent are read with
 * {@link #getIssuedCode(String, String)}.
 */
public class HttpStandIn {

	/** Kinds of verification code, for {@link #getIssuedCode}. */
	public static final String CODE_REGISTER = "register";
	public static final String CODE_IMAGE = "image";
	public static final String CODE_RESET = "reset";
	public static final String CODE_PHONE = "phone";
	public static final String CODE_CANCEL = "cancel";

	/** Messages the server answers with (shown by the app as the server's description). */
	public static final String MSG_OK = "成功";
	public static final String MSG_CODE_SENT = "验证码已发送";
	public static final String MSG_CODE_WRONG = "验证码错误";
	public static final String MSG_ACCOUNT_EXISTS = "账号已存在";
	public static final String MSG_NO_ACCOUNT = "账号不存在";
	public static final String MSG_PASSWORD_WRONG = "密码错误";
	public static final String MSG_BAD_REQUEST = "参数错误";
	public static final String MSG_REGISTERED = "注册成功";
	public static final String MSG_PASSWORD_RESET = "密码重置成功";
	public static final String MSG_PASSWORD_CHANGED = "密码修改成功";
	public static final String MSG_RESET_MAIL_SENT = "重置密码邮件已发送";
	public static final String MSG_CANCELLED = "账号已注销";

	/** One HTTP request as the endpoints see it. */
	public static final class Request {
		public final String method;
		public final String path;
		public final Map<String, String> query;
		public final byte[] body;
		public final String contentType;

		Request(String method, String path, String rawQuery, byte[] body, String contentType) {
			this.method = method;
			this.path = path;
			this.query = parseForm(rawQuery, true);
			this.body = body;
			this.contentType = contentType == null ? "" : contentType;
		}

		public String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}

		/** Form field of a body the app writes itself (network/RequestParameters: k=v&k=v, not encoded). */
		public String raw(String name) {
			String v = parseForm(bodyText(), false).get(name);
			return v != null ? v : query.get(name);
		}

		/** Form field of a URL-encoded body (okhttp), else the query parameter. */
		public String param(String name) {
			String v = parseForm(bodyText(), true).get(name);
			return v != null ? v : query.get(name);
		}

		/** The JSON body, or an empty object. */
		public JsonObject json() {
			try {
				JsonElement e = JsonParser.parseString(bodyText());
				return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
			} catch (RuntimeException e) {
				return new JsonObject();
			}
		}

		/** The "auth" or "info" JSON of a KtMessage.postData body (auth=JSON&info=JSON, not encoded). */
		public JsonObject ktPart(String name) {
			String text = bodyText();
			int info = text.indexOf("&info=");
			String part = null;
			if ("auth".equals(name) && text.startsWith("auth=")) {
				part = info < 0 ? text.substring(5) : text.substring(5, info);
			} else if ("info".equals(name)) {
				part = info >= 0 ? text.substring(info + 6) : (text.startsWith("info=") ? text.substring(5) : null);
			}
			try {
				JsonElement e = part == null ? null : JsonParser.parseString(part);
				return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
			} catch (RuntimeException e) {
				return new JsonObject();
			}
		}
	}

	/** An answer: status, content type, bytes. */
	public static final class Reply {
		public final int status;
		public final String contentType;
		public final byte[] body;

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Reply json(JsonElement json) {
			return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
		}

		public static Reply bytes(String contentType, byte[] body) {
			return new Reply(200, contentType, body);
		}

		public static Reply notFound() {
			return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** One entry of the endpoint table. */
	public interface Endpoint {
		Reply handle(Request request) throws IOException;
	}

	private final StandInState state;
	private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
	private final Map<String, Endpoint> prefixEndpoints = new ConcurrentHashMap<>();
	private final Map<String, String> codes = new ConcurrentHashMap<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final Map<String, JsonObject> bindInfos = new ConcurrentHashMap<>();
	private final Map<String, JsonObject> watchFirmwares = new ConcurrentHashMap<>();
	private final Map<String, JsonObject> bleUpdates = new ConcurrentHashMap<>();
	private final Map<String, String> storyTokens = new ConcurrentHashMap<>();
	private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	private final Random random = new Random();
	private final AtomicInteger fileSeq = new AtomicInteger(1);
	private HttpServer server;

	/* ------------------------- settable answers ------------------------- */
	/**
	 * Latest app version the update check answers with: by default the app's own (versionCode and
	 * versionName of AndroidManifest.xml), so no update is offered; setAppVersion sets a newer one.
	 */
	public volatile int appVersionCode = 1;
	public volatile String appVersionName = "1.0";
	public volatile String appUpdateDesc = "";
	/** Splash data the TMS "splash" call answers with ({} = no splash). */
	public volatile JsonObject splashData = new JsonObject();
	/** Ads of the news host's "api/adList" (items: id, link, imgUrl, optional type/appId/...). */
	public volatile JsonArray adList = new JsonArray();
	/** Time (ms) of the newest news article. */
	public volatile long lastArticleDate = 0L;
	/** Apps of the watch app store (AbardeenStoreBean.AppStoreBean fields). */
	public volatile JsonArray appStoreApps = new JsonArray();
	/** Dials of the dial shop (ClockDialStyleBean.DialListBean fields). */
	public volatile JsonArray dials = new JsonArray();
	/** FAQ entries: issueId, issueType, deviceType, issueTitle, issueContent, readCount. */
	public volatile JsonArray faqs = new JsonArray();
	/** Story catalogue: child tags, albums (with "tag") and tracks (with "album_id"). */
	public volatile JsonArray storyTags = new JsonArray();
	public volatile JsonArray storyAlbums = new JsonArray();
	public volatile JsonArray storyTracks = new JsonArray();
	/** Third-party story catalogue: albums and programs (with "albumId"). */
	public volatile JsonArray zshkAlbums = new JsonArray();
	public volatile JsonArray zshkPrograms = new JsonArray();

	public HttpStandIn(StandInState state) {
		this.state = state;
		registerEndpoints();
		fillDefaults();
	}

	public HttpStandIn() {
		this(new StandInState());
	}

	public StandInState getState() {
		return state;
	}

	/* ------------------------- lifecycle ------------------------- */

	public synchronized void start() throws IOException {
		start(0);
	}

	/** On the given port of this machine (0: any free one). */
	public synchronized void start(int port) throws IOException {
		if (server != null) {
			return;
		}
		HttpStandIn before = port == 0 ? null : OPEN.remove(port);
		if (before != null) {
			before.stop();
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "http-stand-in");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		OPEN.put(getPort(), this);
	}

	/** The stand-in listening on each port: a new one on the same port ends the one before. */
	private static final Map<Integer, HttpStandIn> OPEN = new java.util.concurrent.ConcurrentHashMap<Integer, HttpStandIn>();

	public synchronized void stop() {
		if (server != null) {
			OPEN.remove(getPort(), this);
			server.stop(0);
			server = null;
		}
	}

	public int getPort() {
		return server == null ? -1 : server.getAddress().getPort();
	}

	/** http://127.0.0.1:port/ */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	/* ------------------------- endpoint table ------------------------- */

	/** Serves exactly this path (without host and query), e.g. "/sportlive/api/registration". */
	public void addEndpoint(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	/** Serves every path that starts with this prefix (when no exact path matches). */
	public void addPrefixEndpoint(String prefix, Endpoint endpoint) {
		prefixEndpoints.put(prefix, endpoint);
	}

	public List<String> getEndpointPaths() {
		List<String> list = new ArrayList<>(endpoints.keySet());
		for (String p : prefixEndpoints.keySet()) {
			list.add(p + "*");
		}
		Collections.sort(list);
		return list;
	}

	private void registerEndpoints() {
		// platform API: network/KtMessage + Utils.getUrl2Str()
		String api = "/sportlive/api/";
		addEndpoint(api + "registrationCaptcha", this::registrationCaptcha);
		addEndpoint(api + "registration_img", this::registrationImg);
		addEndpoint(api + "img_code", this::imgCode);
		addEndpoint(api + "phoneRegistration", this::phoneRegistration);
		addEndpoint(api + "registration", this::registration);
		addEndpoint(api + "password_reset_requestEx", this::passwordResetRequest);
		addEndpoint(api + "password_resetEx", this::passwordReset);
		addEndpoint(api + "member_info", this::memberInfo);
		addEndpoint(api + "member_modify", this::memberModify);
		addEndpoint(api + "phone_mod_captcha", this::phoneModCaptcha);
		// LoginMessage, OauthLoginMessage and EditPassWordMessage name no interface: ".../null"
		addEndpoint(api + "null", this::authInfo);
		// TMS: Utils.getTmsUrlStr()
		String tms = "/app-tms/";
		addEndpoint(tms + "splash", r -> okErrno(splashData));
		addEndpoint(tms + "getRsaPublicKey", this::rsaPublicKey);
		addEndpoint(tms + "bluetoothUpdate", this::bluetoothUpdate);
		addEndpoint(tms + "appVersion/check", this::appVersionCheck);
		addEndpoint(tms + "watchUpgrade/info", this::watchUpgradeInfo);
		addEndpoint(tms + "dial/list", this::dialList);
		addEndpoint(tms + "faq/hot", r -> faqRows(r.param("deviceType"), null, null));
		addEndpoint(tms + "faq/classify", r -> faqRows(r.param("deviceType"), r.param("issueType"), null));
		addEndpoint(tms + "faq/search", r -> faqRows(r.param("deviceType"), null, r.param("keyword")));
		addEndpoint(tms + "faq/read", this::faqRead);
		// news and ads: KtMessage.AD_HTTP, Utils.getAdUrlStr()
		addEndpoint("/api/adList", r -> {
			JsonObject o = ret(0, MSG_OK);
			o.add("result", adList);
			return Reply.json(o);
		});
		addEndpoint("/lastArticleDate", r -> {
			JsonObject data = new JsonObject();
			data.addProperty("lastDate", lastArticleDate);
			JsonObject o = ret(0, MSG_OK);
			o.add("data", data);
			return Reply.json(o);
		});
		// pictures: Utils.URL_PIC_UPLOAD / URL_PIC_DOWNLOAD
		addEndpoint("/app-resource/file/upImages", this::uploadPicture);
		addPrefixEndpoint("/app-resource/", r -> file(r.path.substring("/app-resource/".length())));
		// files: update APK, dial zips
		addPrefixEndpoint("/download/", r -> file(r.path.substring("/download/".length())));
		// partner bind (message/BindInfoMessage)
		addEndpoint("/service/watch/bind.do", this::bindInfo);
		// account service (cancellation.*)
		addEndpoint("/withdraw/getValidate", this::withdrawGetValidate);
		addEndpoint("/withdraw/delete", this::withdrawDelete);
		// watch app store (AppStorePresenter)
		addEndpoint("/appstore/member/apps", this::appStoreApps);
		// after-sales web login page (Utils.getShwxUrlStr())
		addEndpoint("/client/login", r -> Reply.bytes("text/html; charset=utf-8",
				"<html><body>after-sales</body></html>".getBytes(StandardCharsets.UTF_8)));
		// story catalogue (utils.OkHUtils, Utils.getStoryUrlStr())
		String story = "/story-api/";
		addEndpoint(story + "oauth2/token", this::storyToken);
		addEndpoint(story + "categories/tags", this::storyTagList);
		addEndpoint(story + "albums/list", this::storyAlbumList);
		addEndpoint(story + "albums/browse", this::storyAlbumBrowse);
		addEndpoint(story + "search/albums", this::storySearch);
		// third-party story catalogue (utils.ZSHKApiUtils, Utils.getZshkUrlStr())
		addEndpoint("/zshk-api/album/list", this::zshkAlbumList);
		addEndpoint("/zshk-api/album/programs", this::zshkProgramList);
		// map web APIs: reverse geocoding and place search (Utils.getMapApiUrlStr())
		MapStandIn.serveMapApis(this);
	}

	/* ------------------------- test API ------------------------- */

	/** The code last issued of this kind (CODE_*) for this account / phone, or null. */
	public String getIssuedCode(String kind, String account) {
		return codes.get(kind + ":" + account);
	}

	/** Stores a file under /download/name and returns its URL. */
	public String putFile(String name, byte[] content) {
		files.put(name, content);
		return getBaseUrl() + "download/" + name;
	}

	public byte[] getFile(String name) {
		return files.get(name);
	}

	/** Sets the app version the update check reports. */
	public void setAppVersion(int versionCode, String versionName, String desc) {
		appVersionCode = versionCode;
		appVersionName = versionName;
		appUpdateDesc = desc;
	}

	/** Sets the watch firmware the upgrade info reports for this device type. */
	public void setWatchFirmware(String deviceType, int versionCode, String versionName, String description, long publishedTimeSec) {
		JsonObject d = new JsonObject();
		d.addProperty("versionCode", versionCode);
		d.addProperty("versionName", versionName);
		d.addProperty("description", description);
		d.addProperty("publishedTime", publishedTimeSec);
		watchFirmwares.put(deviceType.toLowerCase(Locale.ROOT), d);
	}

	/** Sets the Bluetooth firmware "bluetoothUpdate" reports for this tracker type. */
	public void setBleUpdate(String trackerType, String btVersion, String btFileUrl) {
		JsonObject d = new JsonObject();
		d.addProperty("btVersion", btVersion);
		d.addProperty("btFileUrl", btFileUrl);
		bleUpdates.put(trackerType, d);
	}

	/** The wearer data the app last posted to the partner bind for this IMEI, or null. */
	public JsonObject getBindInfo(String imei) {
		return bindInfos.get(imei);
	}

	/** Requests received so far for this path (all paths if null). */
	public List<Request> getRequests(String path) {
		List<Request> list = new ArrayList<>();
		synchronized (requests) {
			for (Request r : requests) {
				if (path == null || path.equals(r.path)) {
					list.add(r);
				}
			}
		}
		return list;
	}

	/* ------------------------- serving ------------------------- */

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			byte[] body = readAll(ex.getRequestBody());
			Request req = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(),
					ex.getRequestURI().getRawQuery(), body, ex.getRequestHeaders().getFirst("Content-Type"));
			synchronized (requests) {
				if (requests.size() >= 1000) {
					requests.remove(0);
				}
				requests.add(req);
			}
			Endpoint e = endpoints.get(req.path);
			if (e == null) {
				String best = null;
				for (String p : prefixEndpoints.keySet()) {
					if (req.path.startsWith(p) && (best == null || p.length() > best.length())) {
						best = p;
					}
				}
				e = best == null ? null : prefixEndpoints.get(best);
			}
			reply = e == null ? Reply.notFound() : e.handle(req);
		} catch (Exception e) {
			reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		byte[] body = reply.body;
		if (reply.contentType.startsWith("application/json")) {
			// stored files are named by path ("/download/x"); they go out as URLs on this server
			body = new String(body, StandardCharsets.UTF_8).replace("\"/download/", "\"" + getBaseUrl() + "download/")
					.getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", reply.contentType);
		ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static Map<String, String> parseForm(String text, boolean decode) {
		Map<String, String> map = new LinkedHashMap<>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			if (decode) {
				k = urlDecode(k);
				v = urlDecode(v);
			}
			map.put(k, v);
		}
		return map;
	}

	private static String urlDecode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	private static JsonObject ret(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("ret", code);
		o.addProperty("msg", msg);
		return o;
	}

	private static Reply retReply(int code, String msg) {
		return Reply.json(ret(code, msg));
	}

	/** TMS style: errno + msg + data. */
	private static Reply okErrno(JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("errno", 0);
		o.addProperty("msg", MSG_OK);
		o.add("data", data == null ? new JsonObject() : data);
		return Reply.json(o);
	}

	/** Service style: success + msg + data. */
	private static Reply success(boolean ok, String msg, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("success", ok);
		o.addProperty("msg", msg);
		if (data != null) {
			o.add("data", data);
		}
		return Reply.json(o);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private String issueCode(String kind, String account, int digits) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			sb.append(random.nextInt(10));
		}
		String code = sb.toString();
		codes.put(kind + ":" + account, code);
		return code;
	}

	/** True if this is the code issued of this kind for this account; a matching code is used up. */
	private boolean takeCode(String kind, String account, String code) {
		String key = kind + ":" + account;
		String issued = codes.get(key);
		if (issued == null || code == null || !issued.equalsIgnoreCase(code.trim())) {
			return false;
		}
		codes.remove(key);
		return true;
	}

	/* ------------------------- platform API ------------------------- */

	private Reply registrationCaptcha(Request r) {
		String loginName = r.raw("loginName");
		if (empty(loginName)) {
			return retReply(1, MSG_BAD_REQUEST);
		}
		if (state.getAccount(loginName) != null) {
			return retReply(2, MSG_ACCOUNT_EXISTS);
		}
		issueCode(CODE_REGISTER, loginName, 6);
		return retReply(0, MSG_CODE_SENT);
	}

	private Reply registrationImg(Request r) throws IOException {
		String loginName = r.raw("loginName");
		String code = issueCode(CODE_IMAGE, loginName == null ? "" : loginName, 4);
		return Reply.bytes("image/png", codeImage(code));
	}

	private Reply imgCode(Request r) {
		String loginName = r.raw("loginName");
		if (empty(loginName)) {
			return retReply(1, MSG_BAD_REQUEST);
		}
		if (!takeCode(CODE_IMAGE, loginName, r.raw("code"))) {
			return retReply(3, MSG_CODE_WRONG);
		}
		if (state.getAccount(loginName) != null) {
			return retReply(2, MSG_ACCOUNT_EXISTS);
		}
		issueCode(CODE_REGISTER, loginName, 6);
		return retReply(0, MSG_CODE_SENT);
	}

	private Reply phoneRegistration(Request r) {
		String loginName = r.raw("loginName");
		String password = r.raw("password");
		if (empty(loginName) || empty(password)) {
			return retReply(1, MSG_BAD_REQUEST);
		}
		if (state.getAccount(loginName) != null) {
			return retReply(2, MSG_ACCOUNT_EXISTS);
		}
		if (!takeCode(CODE_REGISTER, loginName, r.raw("captcha"))) {
			return retReply(3, MSG_CODE_WRONG);
		}
		StandInState.Account a = state.addAccount(loginName, password);
		if (a == null) {
			return retReply(2, MSG_ACCOUNT_EXISTS);
		}
		a.phone = loginName;
		a.source = parseInt(r.raw("source"), 6);
		return retReply(0, MSG_REGISTERED);
	}

	private Reply registration(Request r) {
		String loginName = r.raw("loginName");
		String password = r.raw("password");
		if (empty(loginName) || empty(password) || !password.equals(r.raw("confirmPassword"))) {
			return retReply(1, MSG_BAD_REQUEST);
		}
		StandInState.Account a = state.addAccount(loginName, password);
		if (a == null) {
			return retReply(2, MSG_ACCOUNT_EXISTS);
		}
		a.email = r.raw("email") == null ? "" : r.raw("email");
		a.source = parseInt(r.raw("source"), 1);
		return retReply(0, MSG_REGISTERED);
	}

	private Reply passwordResetRequest(Request r) {
		String loginName = r.raw("param");
		StandInState.Account a = state.getAccount(loginName);
		if (a == null) {
			return retReply(4, MSG_NO_ACCOUNT);
		}
		// data 1: a code went to the phone (the app opens the confirm page); 2: a mail went out.
		JsonObject o;
		if (isPhone(loginName) || !empty(a.phone)) {
			issueCode(CODE_RESET, loginName, 6);
			o = ret(0, MSG_CODE_SENT);
			o.addProperty("data", 1);
		} else {
			o = ret(0, MSG_RESET_MAIL_SENT);
			o.addProperty("data", 2);
		}
		return Reply.json(o);
	}

	private Reply passwordReset(Request r) {
		String loginName = r.raw("loginName");
		String password = r.raw("password");
		if (empty(loginName) || empty(password)) {
			return retReply(1, MSG_BAD_REQUEST);
		}
		if (state.getAccount(loginName) == null) {
			return retReply(4, MSG_NO_ACCOUNT);
		}
		if (!takeCode(CODE_RESET, loginName, r.raw("captcha"))) {
			return retReply(3, MSG_CODE_WRONG);
		}
		state.setPassword(loginName, password);
		return retReply(0, MSG_PASSWORD_RESET);
	}

	private Reply memberInfo(Request r) {
		StandInState.Account a = state.findAccount(r.raw("memberId"));
		if (a == null) {
			return retReply(4, MSG_NO_ACCOUNT);
		}
		JsonObject data = new JsonObject();
		data.addProperty("name", a.name);
		data.addProperty("email", a.email);
		data.addProperty("qq", a.qq);
		data.addProperty("phone", a.phone);
		data.addProperty("source", a.source);
		JsonObject o = ret(0, MSG_OK);
		o.add("data", data);
		return Reply.json(o);
	}

	private Reply memberModify(Request r) {
		StandInState.Account a = state.findAccount(r.raw("memberId"));
		if (a == null) {
			return retReply(4, MSG_NO_ACCOUNT);
		}
		// a new phone number needs the code phone_mod_captcha sent to it
		if (r.raw("phone") != null) {
			if (!takeCode(CODE_PHONE, r.raw("phone"), r.raw("captcha"))) {
				return retReply(3, MSG_CODE_WRONG);
			}
			a.phone = r.raw("phone");
		}
		if (r.raw("name") != null) {
			a.name = r.raw("name");
		}
		if (r.raw("email") != null) {
			a.email = r.raw("email");
		}
		return retReply(0, MSG_OK);
	}

	private Reply phoneModCaptcha(Request r) {
		String newPhone = r.raw("newPhone");
		if (empty(newPhone) || state.findAccount(r.raw("memberId")) == null) {
			return retReply(1, MSG_BAD_REQUEST);
		}
		issueCode(CODE_PHONE, newPhone, 6);
		return retReply(0, MSG_CODE_SENT);
	}

	/** Login (loginId + password), third-party login (oauthValue) or password change (newPassword). */
	private Reply authInfo(Request r) {
		JsonObject info = r.ktPart("info");
		if (info.has("newPassword")) {
			StandInState.Account a = state.findAccount(str(info, "uid"));
			if (a == null) {
				return retReply(4, MSG_NO_ACCOUNT);
			}
			if (a.password == null || !a.password.equals(str(info, "password"))) {
				return retReply(5, MSG_PASSWORD_WRONG);
			}
			a.password = str(info, "newPassword");
			return retReply(0, MSG_PASSWORD_CHANGED);
		}
		StandInState.Account a;
		if (info.has("oauthValue")) {
			a = state.findAccount(str(info, "oauthValue"));
			if (a == null) {
				return retReply(4, MSG_NO_ACCOUNT);
			}
		} else {
			a = state.getAccount(str(info, "loginId"));
			if (a == null) {
				return retReply(4, MSG_NO_ACCOUNT);
			}
			if (a.password == null || !a.password.equals(str(info, "password"))) {
				return retReply(5, MSG_PASSWORD_WRONG);
			}
		}
		JsonObject o = ret(0, MSG_OK);
		o.addProperty("uid", a.uid);
		o.addProperty("serverTime", String.valueOf(System.currentTimeMillis() / 1000));
		return Reply.json(o);
	}

	/* ------------------------- TMS ------------------------- */

	private Reply rsaPublicKey(Request r) {
		JsonObject data = new JsonObject();
		if (state.rsaModulus != null && state.rsaExponent != null) {
			data.addProperty("publicExpnent", state.rsaExponent);
			data.addProperty("publicModulue", state.rsaModulus);
		}
		return okErrno(data);
	}

	private Reply bluetoothUpdate(Request r) {
		JsonObject d = bleUpdates.get(String.valueOf(r.query.get("trackerType")));
		return okErrno(d == null ? new JsonObject() : d);
	}

	private Reply appVersionCheck(Request r) {
		int current = parseInt(r.param("versionCode"), 0);
		if (!files.containsKey("app.apk")) {
			files.put("app.apk", "stand-in apk".getBytes(StandardCharsets.UTF_8));
		}
		JsonObject d = new JsonObject();
		d.addProperty("isUpdate", appVersionCode > current ? 1 : 0);
		d.addProperty("versionCode", appVersionCode);
		d.addProperty("versionName", appVersionName);
		d.addProperty("desc", appUpdateDesc);
		d.addProperty("link", "/download/app.apk");
		return success(true, MSG_OK, d);
	}

	private Reply watchUpgradeInfo(Request r) {
		String type = r.param("deviceType");
		JsonObject d = type == null ? null : watchFirmwares.get(type.toLowerCase(Locale.ROOT));
		if (d == null) {
			d = new JsonObject();
			d.addProperty("versionCode", parseInt(r.param("versionCode"), 0));
			d.addProperty("versionName", "");
			d.addProperty("description", "");
			d.addProperty("publishedTime", 0L);
		}
		return success(true, MSG_OK, d);
	}

	private Reply dialList(Request r) {
		int page = Math.max(0, parseInt(r.param("pageIndex"), 0));
		int size = Math.max(1, parseInt(r.param("pageSize"), 20));
		JsonArray all = dials;
		JsonArray list = new JsonArray();
		for (int i = page * size; i < all.size() && i < (page + 1) * size; i++) {
			list.add(all.get(i));
		}
		JsonObject d = new JsonObject();
		d.addProperty("resultSize", all.size());
		d.add("dialList", list);
		return success(true, MSG_OK, d);
	}

	private Reply faqRows(String deviceType, String issueType, String keyword) {
		JsonArray rows = new JsonArray();
		for (JsonElement e : faqs) {
			JsonObject f = e.getAsJsonObject();
			if (deviceType != null && f.has("deviceType") && !str(f, "deviceType").isEmpty()
					&& !str(f, "deviceType").equalsIgnoreCase(deviceType)) {
				continue;
			}
			if (issueType != null && !issueType.equals(str(f, "issueType"))) {
				continue;
			}
			if (keyword != null && !str(f, "issueTitle").contains(keyword) && !str(f, "issueContent").contains(keyword)) {
				continue;
			}
			JsonObject row = f.deepCopy();
			row.addProperty("stringId", str(f, "issueId"));
			rows.add(row);
		}
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.addProperty("total", rows.size());
		o.add("rows", rows);
		return Reply.json(o);
	}

	private Reply faqRead(Request r) {
		String id = r.param("issueId");
		for (JsonElement e : faqs) {
			JsonObject f = e.getAsJsonObject();
			if (str(f, "issueId").equals(id)) {
				f.addProperty("readCount", parseInt(str(f, "readCount"), 0) + 1);
				return success(true, MSG_OK, null);
			}
		}
		return success(false, MSG_BAD_REQUEST, null);
	}

	/* ------------------------- news, pictures, files ------------------------- */

	private Reply uploadPicture(Request r) {
		byte[] content = multipartFile(r, "file");
		if (content == null) {
			JsonObject o = new JsonObject();
			o.addProperty("code", "fail");
			return Reply.json(o);
		}
		String name = "pic" + fileSeq.getAndIncrement() + ".jpg";
		files.put(name, content);
		JsonObject item = new JsonObject();
		item.addProperty("master", name);
		JsonArray data = new JsonArray();
		data.add(item);
		JsonObject o = new JsonObject();
		o.addProperty("code", "success");
		o.add("data", data);
		return Reply.json(o);
	}

	private Reply file(String name) {
		byte[] content = files.get(name);
		if (content == null) {
			return Reply.notFound();
		}
		return Reply.bytes(name.endsWith(".png") ? "image/png" : "application/octet-stream", content);
	}

	/** Bytes of the named part of a multipart/form-data body, or null. */
	private static byte[] multipartFile(Request r, String partName) {
		int b = r.contentType.indexOf("boundary=");
		if (b < 0) {
			return null;
		}
		String boundary = "--" + r.contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
		String text = new String(r.body, StandardCharsets.ISO_8859_1);
		int pos = 0;
		while ((pos = text.indexOf(boundary, pos)) >= 0) {
			int headEnd = text.indexOf("\r\n\r\n", pos);
			if (headEnd < 0) {
				break;
			}
			String head = text.substring(pos, headEnd);
			int next = text.indexOf("\r\n" + boundary, headEnd + 4);
			if (next < 0) {
				break;
			}
			if (head.contains("name=\"" + partName + "\"")) {
				return text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
			}
			pos = next + 2;
		}
		return null;
	}

	private Reply bindInfo(Request r) {
		JsonObject body = r.json();
		String imei = str(body, "imei");
		if (imei.isEmpty()) {
			return retReply(1, MSG_BAD_REQUEST);
		}
		bindInfos.put(imei, body);
		return retReply(0, MSG_OK);
	}

	/* ------------------------- account service, app store ------------------------- */

	private Reply withdrawGetValidate(Request r) {
		StandInState.Account a = state.findAccount(r.param("memberId"));
		if (a == null) {
			return success(false, MSG_NO_ACCOUNT, null);
		}
		if (a.password == null || !a.password.equals(r.param("password"))) {
			return success(false, MSG_PASSWORD_WRONG, null);
		}
		issueCode(CODE_CANCEL, a.uid, 6);
		return success(true, MSG_CODE_SENT, null);
	}

	private Reply withdrawDelete(Request r) {
		StandInState.Account a = state.findAccount(r.param("memberId"));
		if (a == null) {
			return success(false, MSG_NO_ACCOUNT, null);
		}
		if (!takeCode(CODE_CANCEL, a.uid, r.param("code"))) {
			return success(false, MSG_CODE_WRONG, null);
		}
		state.removeAccount(a.loginName);
		return success(true, MSG_CANCELLED, null);
	}

	private Reply appStoreApps(Request r) {
		String imei = r.param("imeis");
		JsonArray trackerApp = new JsonArray();
		for (JsonElement e : appStoreApps) {
			JsonObject app = e.getAsJsonObject();
			if (app.has("installed") && app.get("installed").getAsBoolean()) {
				JsonObject t = new JsonObject();
				t.addProperty("imei", imei);
				t.addProperty("appId", app.has("id") ? app.get("id").getAsInt() : 0);
				t.addProperty("installed", true);
				t.addProperty("installedVersion", str(app, "version"));
				t.addProperty("thirdAppVersion", str(app, "thirdAppVersion"));
				trackerApp.add(t);
			}
		}
		JsonObject d = new JsonObject();
		d.add("appStore", appStoreApps);
		d.add("trackerApp", trackerApp);
		return success(true, MSG_OK, d);
	}

	/* ------------------------- story catalogues ------------------------- */

	private Reply storyToken(Request r) {
		String token = "token" + Math.abs(random.nextLong());
		storyTokens.put(token, token);
		JsonObject o = new JsonObject();
		o.addProperty("access_token", token);
		o.addProperty("expires_in", 7200);
		return Reply.json(o);
	}

	private boolean badToken(Request r) {
		String t = r.param("access_token");
		return t == null || !storyTokens.containsKey(t);
	}

	private static Reply storyError() {
		JsonObject o = new JsonObject();
		o.addProperty("error_no", 206);
		o.addProperty("error_code", "invalid access_token");
		return Reply.json(o);
	}

	private Reply storyTagList(Request r) {
		return badToken(r) ? storyError() : Reply.json(storyTags);
	}

	private Reply storyAlbumList(Request r) {
		if (badToken(r)) {
			return storyError();
		}
		String tag = r.param("tag_name");
		List<JsonElement> hits = new ArrayList<>();
		for (JsonElement e : storyAlbums) {
			if (tag == null || tag.isEmpty() || tag.equals(str(e.getAsJsonObject(), "tag"))) {
				hits.add(e);
			}
		}
		return Reply.json(page(hits, r, "albums"));
	}

	private Reply storyAlbumBrowse(Request r) {
		if (badToken(r)) {
			return storyError();
		}
		String albumId = r.param("album_id");
		List<JsonElement> hits = new ArrayList<>();
		for (JsonElement e : storyTracks) {
			if (String.valueOf(albumId).equals(str(e.getAsJsonObject(), "album_id"))) {
				hits.add(e);
			}
		}
		JsonObject o = page(hits, r, "tracks");
		o.addProperty("album_id", albumId);
		return Reply.json(o);
	}

	private Reply storySearch(Request r) {
		if (badToken(r)) {
			return storyError();
		}
		String q = r.param("q");
		List<JsonElement> hits = new ArrayList<>();
		for (JsonElement e : storyAlbums) {
			if (q == null || str(e.getAsJsonObject(), "album_title").contains(q)) {
				hits.add(e);
			}
		}
		return Reply.json(page(hits, r, "albums"));
	}

	private static JsonObject page(List<JsonElement> hits, Request r, String key) {
		int size = Math.max(1, parseInt(r.param("count"), 20));
		int total = hits.size();
		int pages = Math.max(1, (total + size - 1) / size);
		int page = Math.min(Math.max(1, parseInt(r.param("page"), 1)), pages);
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < total && i < page * size; i++) {
			list.add(hits.get(i));
		}
		JsonObject o = new JsonObject();
		o.addProperty("total_page", pages);
		o.addProperty("total_count", total);
		o.addProperty("current_page", page);
		o.add(key, list);
		return o;
	}

	private Reply zshkAlbumList(Request r) {
		return zshkPage(zshkAlbums, null, r);
	}

	private Reply zshkProgramList(Request r) {
		return zshkPage(zshkPrograms, r.param("albumId"), r);
	}

	private static Reply zshkPage(JsonArray all, String albumId, Request r) {
		List<JsonElement> hits = new ArrayList<>();
		for (JsonElement e : all) {
			if (albumId == null || albumId.equals(str(e.getAsJsonObject(), "albumId"))) {
				hits.add(e);
			}
		}
		int size = Math.max(1, parseInt(r.param("size"), 20));
		int page = Math.max(1, parseInt(r.param("page"), 1));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < hits.size() && i < page * size; i++) {
			list.add(hits.get(i));
		}
		JsonObject d = new JsonObject();
		d.addProperty("total", hits.size());
		d.add("list", list);
		JsonObject o = new JsonObject();
		o.addProperty("status", 0);
		o.addProperty("msg", MSG_OK);
		o.add("data", d);
		o.addProperty("time", System.currentTimeMillis());
		return Reply.json(o);
	}

	/* ------------------------- helpers ------------------------- */

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
	}

	private static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static boolean isPhone(String s) {
		return s != null && s.matches("\\+?[0-9]{5,}");
	}

	/** A PNG showing the code in a 5x7 dot font (no system fonts needed). */
	static byte[] codeImage(String code) throws IOException {
		int scale = 4;
		int w = (code.length() * 6 + 2) * scale;
		int h = 11 * scale;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				img.setRGB(x, y, 0xF0F0F0);
			}
		}
		for (int c = 0; c < code.length(); c++) {
			int d = Character.digit(code.charAt(c), 10);
			if (d < 0) {
				continue;
			}
			for (int row = 0; row < 7; row++) {
				int bits = DIGITS[d][row];
				for (int col = 0; col < 5; col++) {
					if ((bits & (0x10 >> col)) != 0) {
						int x0 = (1 + c * 6 + col) * scale;
						int y0 = (2 + row) * scale;
						for (int dx = 0; dx < scale; dx++) {
							for (int dy = 0; dy < scale; dy++) {
								img.setRGB(x0 + dx, y0 + dy, 0x203080);
							}
						}
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static final int[][] DIGITS = {
			{0x0E, 0x11, 0x13, 0x15, 0x19, 0x11, 0x0E}, {0x04, 0x0C, 0x04, 0x04, 0x04, 0x04, 0x0E},
			{0x0E, 0x11, 0x01, 0x02, 0x04, 0x08, 0x1F}, {0x1F, 0x02, 0x04, 0x02, 0x01, 0x11, 0x0E},
			{0x02, 0x06, 0x0A, 0x12, 0x1F, 0x02, 0x02}, {0x1F, 0x10, 0x1E, 0x01, 0x01, 0x11, 0x0E},
			{0x06, 0x08, 0x10, 0x1E, 0x11, 0x11, 0x0E}, {0x1F, 0x01, 0x02, 0x04, 0x08, 0x08, 0x08},
			{0x0E, 0x11, 0x11, 0x0E, 0x11, 0x11, 0x0E}, {0x0E, 0x11, 0x11, 0x0F, 0x01, 0x02, 0x0C}};

	private static byte[] zipOf(String name, byte[] content) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(content);
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	/** A small catalogue, a dial, FAQ entries, so the screens have something to list. */
	private void fillDefaults() {
		try {
			files.put("dial1.zip", zipOf("bg.png", codeImage("1")));
			files.put("dial1.png", codeImage("1"));
		} catch (IOException e) {
			// left out
		}
		JsonObject dial = new JsonObject();
		dial.addProperty("id", 1);
		dial.addProperty("name", "dial 1");
		dial.addProperty("thumbnail", "/download/dial1.png");
		dial.addProperty("downloadUrl", "/download/dial1.zip");
		dial.addProperty("editable", 0);
		dial.addProperty("point", 0);
		dial.addProperty("selfBuy", false);
		dials.add(dial);

		String[][] faq = {{"1", "1", "How do I bind a watch?", "Scan the code on the watch."},
				{"2", "2", "The watch does not locate", "Check the SIM card and the network."},
				{"3", "5", "How do I change my password?", "Settings, then change password."}};
		for (String[] f : faq) {
			JsonObject o = new JsonObject();
			o.addProperty("issueId", f[0]);
			o.addProperty("issueType", f[1]);
			o.addProperty("deviceType", "");
			o.addProperty("issueTitle", f[2]);
			o.addProperty("issueContent", f[3]);
			o.addProperty("readCount", 0);
			faqs.add(o);
		}

		String[] tags = {"songs", "stories", "learning"};
		int trackId = 1;
		for (int t = 0; t < tags.length; t++) {
			JsonObject tag = new JsonObject();
			tag.addProperty("id", t + 1);
			tag.addProperty("tag_name", tags[t]);
			tag.addProperty("kind", "album");
			storyTags.add(tag);
			for (int a = 1; a <= 2; a++) {
				int albumId = (t + 1) * 100 + a;
				JsonObject album = new JsonObject();
				album.addProperty("id", albumId);
				album.addProperty("tag", tags[t]);
				album.addProperty("album_title", tags[t] + " " + a);
				album.addProperty("cover_url_large", "");
				album.addProperty("cover_url_middle", "");
				album.addProperty("play_count", 0);
				album.addProperty("include_track_count", 3);
				storyAlbums.add(album);
				JsonObject sub = new JsonObject();
				sub.addProperty("id", albumId);
				sub.addProperty("album_title", tags[t] + " " + a);
				for (int k = 1; k <= 3; k++) {
					JsonObject track = new JsonObject();
					track.addProperty("id", trackId++);
					track.addProperty("album_id", String.valueOf(albumId));
					track.addProperty("track_title", tags[t] + " " + a + "-" + k);
					track.addProperty("duration", 60 * k);
					track.addProperty("download_url", "/download/track" + (trackId - 1) + ".mp3");
					track.addProperty("download_size", 1024);
					track.addProperty("cover_url_large", "");
					track.addProperty("cover_url_middle", "");
					track.add("subordinated_album", sub);
					storyTracks.add(track);
				}
			}
		}
		for (int a = 1; a <= 2; a++) {
			JsonObject album = new JsonObject();
			album.addProperty("albumId", "z" + a);
			album.addProperty("albumName", "album " + a);
			album.addProperty("pcount", 2);
			album.addProperty("thumbnailUrl", "");
			album.addProperty("times", 0);
			zshkAlbums.add(album);
			for (int k = 1; k <= 2; k++) {
				JsonObject p = new JsonObject();
				p.addProperty("albumId", "z" + a);
				p.addProperty("albumName", "album " + a);
				p.addProperty("programId", "z" + a + "-" + k);
				p.addProperty("programName", "program " + a + "-" + k);
				p.addProperty("programUrl", "/download/z" + a + "-" + k + ".mp3");
				p.addProperty("duration", 90);
				p.addProperty("fileSize", 2048);
				p.addProperty("thumbnailUrl", "");
				zshkPrograms.add(p);
			}
		}
	}
}

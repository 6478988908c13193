// Stand-in for the app's long-socket and HTTP servers (not served): the watch-settings commands whose replies the generic store of WatchCommands does not give in the form the app parses, and the pages the settings screens open.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handlers added to a SocketStandIn for contacts (MS_CTTS_EX, MG_ALL_CTTS), watch friends
 * (Q_FRI/U_FRI/D_FRI), app-store settings, network mode and watch faces (JSON form), saved and
 * nearby Wi-Fi, wishes, and the motion games (SET_GAME, answered by the watch's SEND_GAME_STATUS). Each answers from the watch's saved state: what one request saves, the
 * matching query returns. The lists live in the same per-watch settings as the generic store
 * (keys CTTS, FRI, APP_STORE_SETTING, NETWORK_MODE, WATCH_DIAL, WIFIS, AROUND_WIFI, WISHES).
 *
 * <p>For tests and runs: {@code SettingsStandIn settings = SettingsStandIn.install(socket);} then
 * play the watch's side with {@link #addFriend}, {@link #addWish}, {@link #setAroundWifi}.
 */
public class SettingsStandIn {

    private final SocketStandIn server;
    private final WatchCommands commands;
    private int nextId = 5000;
    private final JsonArray cities = new JsonArray();

    private SettingsStandIn(SocketStandIn server) {
        this.server = server;
        this.commands = server.commands();
    }

    public static SettingsStandIn install(SocketStandIn server) {
        SettingsStandIn s = new SettingsStandIn(server);
        s.register(server);
        s.addCity("101010100", "Beijing", "China", "Beijing", 39.904, 116.407);
        s.addCity("101020100", "Shanghai", "China", "Shanghai", 31.230, 121.474);
        s.addCity("101280101", "Guangzhou", "China", "Guangdong", 23.129, 113.264);
        s.addCity("101280601", "Shenzhen", "China", "Guangdong", 22.543, 114.058);
        return s;
    }

    /**
     * Pages the settings screens open on the HTTP stand-in: the voice-assistant sign-in
     * (Utils.getAlexaAuthUrlStr(); it has no accounts, so signing in never passes) and its return
     * page, and the voice-assistant protocol page of ProtocolActivity.
     */
    public static void installHttp(HttpStandIn http) {
        http.addEndpoint("/ap/oa", r -> page("sign-in", "No account can sign in here."));
        http.addEndpoint("/alexa/code", r -> page("sign-in", "No code was issued."));
        http.addEndpoint("/user_protocol_aligenie.html", r -> page("protocol", "Voice assistant protocol."));
    }

    private static HttpStandIn.Reply page(String title, String text) {
        return HttpStandIn.Reply.bytes("text/html; charset=utf-8", ("<html><head><title>" + title
                + "</title></head><body><p>" + text + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- the watch's side

    /** The watch made a friend (bumped another watch): it shows in Q_FRI and MG_ALL_CTTS. */
    public synchronized void addFriend(String imei, String friendImei, String name, String mobile) {
        JsonObject f = new JsonObject();
        f.addProperty("id", String.valueOf(nextId++));
        f.addProperty("imei", friendImei);
        f.addProperty("name", name);
        f.addProperty("friendMobile", mobile);
        f.addProperty("picId", 0);
        f.addProperty("pic", 0);
        list(watch(imei), "FRI").add(f);
    }

    /** The child made a wish on the watch (Q_WISHES). */
    public synchronized void addWish(String imei, String content) {
        JsonObject w = new JsonObject();
        w.addProperty("id", String.valueOf(nextId++));
        w.addProperty("imei", imei);
        w.addProperty("content", content);
        w.addProperty("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        list(watch(imei), "WISHES").add(w);
    }

    /** The Wi-Fi networks the watch sees (M_GET_WIFI). */
    public synchronized void setAroundWifi(String imei, String... names) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < names.length; i++) {
            JsonObject w = new JsonObject();
            w.addProperty("wifiName", names[i]);
            w.addProperty("wifiPw", "");
            w.addProperty("wifiId", String.valueOf(i + 1));
            a.add(w);
        }
        watch(imei).settings.put("AROUND_WIFI", a);
    }

    /** A city the weather search can find (Q_TRACKER_CITY_LIST). */
    public synchronized void addCity(String cityId, String city, String cnty, String prov, double lat, double lon) {
        JsonObject c = new JsonObject();
        c.addProperty("cityId", cityId);
        c.addProperty("city", city);
        c.addProperty("cnty", cnty);
        c.addProperty("prov", prov);
        c.addProperty("lat", lat);
        c.addProperty("lon", lon);
        cities.add(c);
    }

    /** What the app saved for a watch under key (for checks). */
    public synchronized JsonElement saved(String imei, String key) {
        WatchCommands.Watch w = commands.watches.get(imei);
        return w == null ? null : w.settings.get(key);
    }

    // ---------------------------------------------------------------- helpers

    private WatchCommands.Watch watch(String imei) {
        WatchCommands.Watch w = commands.watches.get(imei);
        if (w == null) {
            throw new IllegalArgumentException("no such watch: " + imei);
        }
        return w;
    }

    /** The watch with this imei if the connection's account is bound to it, else null. */
    private WatchCommands.Watch own(SocketStandIn.Session s, String imei) {
        WatchCommands.Account a = commands.accounts.get(s.user);
        if (a == null || imei == null || !a.imeis.contains(imei)) {
            return null;
        }
        return commands.watches.get(imei);
    }

    private static JsonArray list(WatchCommands.Watch w, String key) {
        JsonElement e = w.settings.get(key);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            w.settings.put(key, e);
        }
        return e.getAsJsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static void reply(SocketStandIn.Session s, String cmd, String status, String id, String data) {
        s.send(cmd + "&" + status + "&" + id + (data == null ? "" : "&" + data));
    }

    /** JSON-form reply: {"id","cmd":"R_...","code", "params"...}. */
    private static void replyJson(SocketStandIn.Session s, SocketStandIn.Request r, String code, JsonObject params) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.str("id"));
        o.addProperty("cmd", "R_" + r.cmd);
        o.addProperty("code", code);
        o.addProperty("message", "");
        if (params != null) {
            o.add("params", params);
        }
        s.send(o.toString());
    }

    private static JsonObject params(SocketStandIn.Request r) {
        return r.json != null && r.json.has("params") ? r.json.getAsJsonObject("params") : new JsonObject();
    }

    // ---------------------------------------------------------------- the table

    private void register(SocketStandIn server) {
        // contacts: one contact added, changed or removed per request
        server.on("MS_CTTS_EX", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                synchronized (SettingsStandIn.this) {
                    WatchCommands.Watch w = own(s, r.str("imei"));
                    if (w == null || !r.json.has("ctts")) {
                        reply(s, "R_MS_CTTS_EX", "1", r.id(), "watch not bound");
                        return;
                    }
                    String action = r.str("action");
                    JsonArray ctts = list(w, "CTTS");
                    for (JsonElement e : r.json.getAsJsonArray("ctts")) {
                        JsonObject c = e.getAsJsonObject();
                        int at = indexOf(ctts, c);
                        if ("add".equals(action)) {
                            c.addProperty("id", String.valueOf(nextId++));
                            int no = 1;
                            for (JsonElement old : ctts) {
                                JsonObject o = old.getAsJsonObject();
                                no = Math.max(no, (o.has("no") ? o.get("no").getAsInt() : 0) + 1);
                            }
                            c.addProperty("no", no);
                            ctts.add(c);
                        } else if ("update".equals(action) && at >= 0) {
                            ctts.set(at, c);
                        } else if ("del".equals(action) && at >= 0) {
                            ctts.remove(at);
                        } else {
                            reply(s, "R_MS_CTTS_EX", "1", r.id(), "no such contact");
                            return;
                        }
                    }
                    reply(s, "R_MS_CTTS_EX", "0", r.id(), null);
                }
            }
        });
        server.on("MG_ALL_CTTS", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                synchronized (SettingsStandIn.this) {
                    WatchCommands.Watch w = own(s, r.str("imei"));
                    if (w == null) {
                        reply(s, "R_MG_ALL_CTTS", "1", r.id(), "watch not bound");
                        return;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("imei", w.imei);
                    o.add("ctts", contactsWithMembers(w));
                    o.add("friends", list(w, "FRI"));
                    JsonArray a = new JsonArray();
                    a.add(o);
                    reply(s, "R_MG_ALL_CTTS", "0", r.id(), a.toString());
                }
            }
        });
        // watch friends: the friends of the watch the query names
        server.on("Q_FRI", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                synchronized (SettingsStandIn.this) {
                    WatchCommands.Watch w = own(s, r.str("imei"));
                    if (w == null) {
                        reply(s, "R_Q_FRI", "1", r.id(), "watch not bound");
                        return;
                    }
                    JsonArray a = new JsonArray();
                    JsonObject o = new JsonObject();
                    o.addProperty("imei", w.imei);
                    o.addProperty("lut", String.valueOf(System.currentTimeMillis()));
                    o.add("friends", list(w, "FRI"));
                    a.add(o);
                    reply(s, "R_Q_FRI", "0", r.id(), a.toString());
                }
            }
        });
        server.on("U_FRI", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                synchronized (SettingsStandIn.this) {
                    WatchCommands.Watch w = own(s, r.str("imei"));
                    if (w != null) {
                        for (JsonElement e : list(w, "FRI")) {
                            JsonObject f = e.getAsJsonObject();
                            if (str(f, "id").equals(r.str("id")) || str(f, "imei").equals(r.str("friendImei"))) {
                                f.addProperty("name", r.str("name"));
                                reply(s, "R_U_FRI", "0", r.id(), null);
                                return;
                            }
                        }
                    }
                    reply(s, "R_U_FRI", "1", r.id(), "no such friend");
                }
            }
        });
        server.on("D_FRI", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                synchronized (SettingsStandIn.this) {
                    WatchCommands.Watch w = own(s, r.str("imei"));
                    if (w == null || !r.json.has("friend")) {
                        reply(s, "R_D_FRI", "1", r.id(), "watch not bound");
                        return;
                    }
                    JsonArray friends = list(w, "FRI");
                    for (JsonElement gone : r.json.getAsJsonArray("friend")) {
                        for (int i = friends.size() - 1; i >= 0; i--) {
                            if (str(friends.get(i).getAsJsonObject(), "imei").equals(gone.getAsString())) {
                                friends.remove(i);
                            }
                        }
                    }
                    reply(s, "R_D_FRI", "0", r.id(), null);
                }
            }
        });
        // app-store switches: a watch nobody set yet has them all off
        server.on("Q_APP_STORE_SETTING", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                WatchCommands.Watch w = own(s, r.str("imei"));
                if (w == null) {
                    reply(s, "R_Q_APP_STORE_SETTING", "1", r.id(), "watch not bound");
                    return;
                }
                JsonElement saved = w.settings.get("APP_STORE_SETTING");
                JsonObject o = saved != null ? saved.getAsJsonObject() : new JsonObject();
                if (saved == null) {
                    o.addProperty("imei", w.imei);
                    o.addProperty("autoUpdate", "0");
                    o.addProperty("enabledTrackerInstall", "0");
                    o.addProperty("onlyWifiInstall", "0");
                }
                reply(s, "R_Q_APP_STORE_SETTING", "0", r.id(), o.toString());
            }
        });
        // network mode (JSON form)
        server.on("M_G_T_NETWORK_MODE", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                WatchCommands.Watch w = own(s, str(params(r), "imei"));
                if (w == null) {
                    replyJson(s, r, "1", null);
                    return;
                }
                JsonElement saved = w.settings.get("NETWORK_MODE");
                JsonObject setting = saved != null ? saved.getAsJsonObject() : new JsonObject();
                if (saved == null) {
                    setting.addProperty("mode", 0);
                    setting.addProperty("provider", "");
                    setting.addProperty("modifiedAt", "");
                }
                JsonObject p = new JsonObject();
                p.addProperty("imei", w.imei);
                p.add("setting", setting);
                replyJson(s, r, "0", p);
            }
        });
        server.on("M_S_T_NETWORK_MODE", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                JsonObject p = params(r);
                WatchCommands.Watch w = own(s, str(p, "imei"));
                if (w == null) {
                    replyJson(s, r, "1", null);
                    return;
                }
                JsonObject setting = new JsonObject();
                setting.add("mode", p.get("mode"));
                setting.addProperty("provider", str(p, "provider"));
                setting.addProperty("modifiedAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                w.settings.put("NETWORK_MODE", setting);
                replyJson(s, r, "0", new JsonObject());
            }
        });
        // watch faces (JSON form)
        server.on("M_G_T_WATCH_DIAL", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                synchronized (SettingsStandIn.this) {
                    WatchCommands.Watch w = own(s, str(params(r), "imei"));
                    if (w == null) {
                        replyJson(s, r, "1", null);
                        return;
                    }
                    JsonObject p = new JsonObject();
                    p.add("dials", list(w, "WATCH_DIAL"));
                    replyJson(s, r, "0", p);
                }
            }
        });
        server.on("M_S_T_WATCH_DIAL", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                synchronized (SettingsStandIn.this) {
                    JsonObject p = params(r);
                    WatchCommands.Watch w = own(s, str(p, "imei"));
                    if (w == null) {
                        replyJson(s, r, "1", null);
                        return;
                    }
                    JsonArray dials = list(w, "WATCH_DIAL");
                    JsonObject dial = null;
                    for (JsonElement e : dials) {
                        if (str(e.getAsJsonObject(), "dialId").equals(str(p, "dialId"))) {
                            dial = e.getAsJsonObject();
                        }
                    }
                    if (dial == null) {
                        dial = new JsonObject();
                        dial.addProperty("dialId", str(p, "dialId").length() > 0 ? str(p, "dialId") : String.valueOf(nextId++));
                        dials.add(dial);
                    }
                    // the watch shows the face it was sent last
                    for (JsonElement e : dials) {
                        e.getAsJsonObject().addProperty("state", "0");
                    }
                    dial.addProperty("name", str(p, "name"));
                    dial.addProperty("state", "1");
                    dial.addProperty("bkCount", p.has("bkCount") ? p.get("bkCount").getAsInt() : 0);
                    dial.addProperty("frontUrl", str(p, "frontUrl"));
                    dial.addProperty("bkUrl", str(p, "bkUrl"));
                    dial.addProperty("frontThumbUrl", str(p, "frontThumbUrl"));
                    replyJson(s, r, "0", dial.deepCopy());
                }
            }
        });
        server.on("M_D_T_WATCH_DIAL", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                synchronized (SettingsStandIn.this) {
                    JsonObject p = params(r);
                    WatchCommands.Watch w = own(s, str(p, "imei"));
                    if (w == null || !p.has("dials")) {
                        replyJson(s, r, "1", null);
                        return;
                    }
                    JsonArray dials = list(w, "WATCH_DIAL");
                    JsonArray gone = new JsonArray();
                    for (JsonElement id : p.getAsJsonArray("dials")) {
                        for (int i = dials.size() - 1; i >= 0; i--) {
                            if (str(dials.get(i).getAsJsonObject(), "dialId").equals(id.getAsString())) {
                                dials.remove(i);
                                gone.add(id.getAsString());
                            }
                        }
                    }
                    JsonObject out = new JsonObject();
                    out.add("dials", gone);
                    replyJson(s, r, "0", out);
                }
            }
        });
        // saved Wi-Fi: M_SET_WIFI adds (or changes the one with its id), M_DEL_WIFI removes by id
        server.on("M_SET_WIFI", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                synchronized (SettingsStandIn.this) {
                    WatchCommands.Watch w = own(s, r.str("imei"));
                    if (w == null) {
                        reply(s, "R_M_SET_WIFI", "1", r.id(), "watch not bound");
                        return;
                    }
                    JsonArray wifis = list(w, "WIFIS");
                    JsonObject wifi = null;
                    for (JsonElement e : wifis) {
                        if (str(e.getAsJsonObject(), "id").equals(r.str("id"))) {
                            wifi = e.getAsJsonObject();
                        }
                    }
                    if (wifi == null) {
                        wifi = new JsonObject();
                        wifi.addProperty("id", nextId++);
                        wifi.addProperty("imei", w.imei);
                        wifi.addProperty("createDate", System.currentTimeMillis());
                        wifis.add(wifi);
                    }
                    wifi.addProperty("wifiName", r.str("wifiName"));
                    wifi.addProperty("wifiPassword", r.str("wifiPassword"));
                    wifi.addProperty("status", "0");
                    reply(s, "R_M_SET_WIFI", "0", r.id(), null);
                }
            }
        });
        server.on("M_Q_WIFIS", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                synchronized (SettingsStandIn.this) {
                    WatchCommands.Watch w = own(s, r.str("imei"));
                    if (w == null) {
                        reply(s, "R_M_Q_WIFIS", "1", r.id(), "watch not bound");
                        return;
                    }
                    JsonObject o = new JsonObject();
                    o.add("wifis", list(w, "WIFIS"));
                    reply(s, "R_M_Q_WIFIS", "0", r.id(), o.toString());
                }
            }
        });
        server.on("M_DEL_WIFI", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                synchronized (SettingsStandIn.this) {
                    WatchCommands.Watch w = own(s, r.str("imei"));
                    if (w == null || !r.json.has("ids")) {
                        reply(s, "R_M_DEL_WIFI", "1", r.id(), "watch not bound");
                        return;
                    }
                    JsonArray wifis = list(w, "WIFIS");
                    // the app sends its ids wrapped once more: {"ids":[[1,2]]} or {"ids":[1]}
                    JsonArray ids = r.json.getAsJsonArray("ids");
                    if (ids.size() == 1 && ids.get(0).isJsonArray()) {
                        ids = ids.get(0).getAsJsonArray();
                    }
                    for (JsonElement id : ids) {
                        for (int i = wifis.size() - 1; i >= 0; i--) {
                            if (str(wifis.get(i).getAsJsonObject(), "id").equals(id.getAsString())) {
                                wifis.remove(i);
                            }
                        }
                    }
                    JsonObject o = new JsonObject();
                    o.add("wifis", wifis);
                    reply(s, "R_M_DEL_WIFI", "0", r.id(), o.toString());
                }
            }
        });
        server.on("M_GET_WIFI", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                synchronized (SettingsStandIn.this) {
                    WatchCommands.Watch w = own(s, r.str("imei"));
                    if (w == null) {
                        reply(s, "R_M_GET_WIFI", "1", r.id(), "watch not bound");
                        return;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("imei", w.imei);
                    o.add("wifis", list(w, "AROUND_WIFI"));
                    // R_M_GET_WIFI&0&id&imei&{imei, wifis}
                    reply(s, "R_M_GET_WIFI", "0", r.id(), w.imei + "&" + o);
                }
            }
        });
        // motion games: the watch starts or stops the game and reports its state (SEND_GAME_STATUS)
        server.on("SET_GAME", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                WatchCommands.Watch w = own(s, r.str("imei"));
                if (w == null) {
                    reply(s, "R_SET_GAME", "1", r.id(), "watch not bound");
                    return;
                }
                w.settings.put("GAME", r.json);
                reply(s, "R_SET_GAME", "0", r.id(), null);
                JsonObject state = new JsonObject();
                state.addProperty("imei", w.imei);
                // {"imei","hand","game","enable"}: enable is the JSON boolean GameSetReq writes
                state.addProperty("enable", r.json.has("enable") && r.json.get("enable").getAsBoolean());
                state.addProperty("game", r.json.has("game") ? r.json.get("game").getAsInt() : 0);
                SettingsStandIn.this.server.pushToWatchUsers(w.imei, "SEND_GAME_STATUS&" + state);
            }
        });
        // voice assistant: a one-time token the app hands to the assistant's app; the stand-in
        // keeps no binding, so G_THIRD_PART_BINDING (generic store) reports none
        server.on("G_GENIE_TOKEN", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                JsonObject o = new JsonObject();
                o.addProperty("token", Long.toHexString(Double.doubleToLongBits(Math.random()) ^ System.nanoTime()));
                reply(s, "R_G_GENIE_TOKEN", "0", r.id(), o.toString());
            }
        });
        // weather city of the watch: a search over the server's city list, the city M_SET_CITY
        // saved (generic store, key CITY) read back by Q_TRACKER_CITY
        server.on("Q_TRACKER_CITY_LIST", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                String key = r.str("province");
                JsonArray found = new JsonArray();
                synchronized (SettingsStandIn.this) {
                    for (JsonElement e : cities) {
                        JsonObject c = e.getAsJsonObject();
                        if (key.length() == 0 || str(c, "city").contains(key) || str(c, "prov").contains(key) || str(c, "cnty").contains(key)) {
                            found.add(c);
                        }
                    }
                }
                reply(s, "R_Q_TRACKER_CITY_LIST", "0", r.id(), found.toString());
            }
        });
        server.on("Q_TRACKER_CITY", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                WatchCommands.Watch w = own(s, r.str("imei"));
                if (w == null) {
                    reply(s, "R_Q_TRACKER_CITY", "1", r.id(), "watch not bound");
                    return;
                }
                JsonElement city = w.settings.get("CITY");
                JsonObject none = new JsonObject();
                none.addProperty("imei", w.imei);
                none.addProperty("city", "");
                reply(s, "R_Q_TRACKER_CITY", "0", r.id(), (city == null ? none : city).toString());
            }
        });
        // wishes: R_Q_WISHES&0&{"list":[...]} (no request id in this reply)
        server.on("Q_WISHES", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                synchronized (SettingsStandIn.this) {
                    WatchCommands.Watch w = own(s, r.str("imei"));
                    if (w == null) {
                        s.send("R_Q_WISHES&1&watch not bound");
                        return;
                    }
                    JsonObject o = new JsonObject();
                    o.add("list", list(w, "WISHES"));
                    s.send("R_Q_WISHES&0&" + o);
                }
            }
        });
    }

    /**
     * The contacts the app saved, after the accounts that follow the watch: each is an app user
     * (type 1) with its member id, the binding's wearerId (its account, as WEARER_CHANGE_ADMIN
     * takes it) and whether it is the admin.
     */
    private JsonArray contactsWithMembers(WatchCommands.Watch w) {
        JsonArray all = new JsonArray();
        for (String user : w.members) {
            JsonObject m = new JsonObject();
            m.addProperty("mobile", user);
            m.addProperty("name", user);
            m.addProperty("type", 1);
            m.addProperty("isAdmin", user.equals(w.admin) ? 1 : 0);
            WatchCommands.Account a = commands.accounts.get(user);
            m.addProperty("memberId", a == null ? user : a.uuid);
            m.addProperty("wearerId", user);
            m.addProperty("enabled", true);
            all.add(m);
        }
        all.addAll(list(w, "CTTS"));
        return all;
    }

    /** Where the contact with c's id (else its no) sits in the list, or -1. */
    private static int indexOf(JsonArray list, JsonObject c) {
        for (int i = 0; i < list.size(); i++) {
            JsonObject o = list.get(i).getAsJsonObject();
            if (str(c, "id").length() > 0 ? str(o, "id").equals(str(c, "id")) : str(o, "no").equals(str(c, "no"))) {
                return i;
            }
        }
        return -1;
    }
}

// Stand-in for the app's long-socket server (not served): the command table and the state
// (accounts, bound watches, settings) behind SocketStandIn.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * cmd -> handler table of SocketStandIn. Each handler answers in the format the app's reply class
 * parses (mostly "R_cmd&status&request id&data"), from what the app saved before. Commands without
 * a handler go to the fallback: a request carrying {"imei":...} is stored per watch under the
 * command without its prefix (S_X, U_X, C_X, SET_X, M_S_T_X, ...: key X), and a query of the same
 * key (Q_X, G_X, MQ_X, QUERY_X, M_G_T_X, ...) returns it. To add a command: on("CMD", handler).
 */
public class WatchCommands {

    public static final int NOTICE_SOS = 13;
    /** Settings key of a watch's family group (GroupData fields). */
    static final String GROUP = "GROUP";
    static final String SERVER_VERSION = "1.0";

    /** Handles one request of a logged-in connection (REQ and the heartbeat come before login). */
    public interface Handler {
        void handle(SocketStandIn.Session s, SocketStandIn.Request r) throws Exception;
    }

    static class Account {
        String password;
        final String uuid;
        final List<String> imeis = new ArrayList<String>();

        Account(String password, String uuid) {
            this.password = password;
            this.uuid = uuid;
        }
    }

    static class Watch {
        final String imei;
        final JsonObject wearer = new JsonObject();
        final List<String> members = new ArrayList<String>();
        String admin;
        final Map<String, JsonElement> settings = new LinkedHashMap<String, JsonElement>();
        final Map<String, JsonObject> areas = new LinkedHashMap<String, JsonObject>();
        final List<JsonObject> marks = new ArrayList<JsonObject>();
        JsonObject lastData;
        byte[] avatar;
        String validationCode;
        String bindCode;
        /** The watch's own function numbers (M_G_T_FUNCTION_FEATURE); null: its model's. */
        int[] functions;

        Watch(String imei) {
            this.imei = imei;
        }
    }

    private final SocketStandIn server;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    /** Accounts shared with the HTTP stand-in, or null (see SocketStandIn(int, StandInState)). */
    StandInState state;
    /** Users whose account came from state. */
    private final java.util.Set<String> sharedUsers = ConcurrentHashMap.newKeySet();
    final Map<String, Watch> watches = new ConcurrentHashMap<String, Watch>();
    /** Voice messages the app sent: audioID -> {target, type, bytes}. */
    private final Map<String, Object[]> voicesIn = new LinkedHashMap<String, Object[]>();
    /** Voice messages announced to the app, sent once it answers ARA: audioID -> bytes. */
    private final Map<String, byte[]> voicesOut = new ConcurrentHashMap<String, byte[]>();
    /** Function numbers of each model (productId), for watches bound without a list of their own. */
    final Map<String, int[]> modelFunctions = new ConcurrentHashMap<String, int[]>();
    private final Random random = new Random();
    private int nextId = 1000;

    WatchCommands(SocketStandIn server) {
        this.server = server;
        registerDefaults();
    }

    public void on(String cmd, Handler handler) {
        handlers.put(cmd, handler);
    }

    /** The handler that answers cmd now, or null. */
    public Handler handler(String cmd) {
        return handlers.get(cmd);
    }

    synchronized void dispatch(SocketStandIn.Session s, SocketStandIn.Request r) {
        if (r.cmd.length() == 0) {
            s.send("");
            return;
        }
        Handler h = handlers.get(r.cmd);
        if (s.user == null && !"REQ".equals(r.cmd)) {
            return;
        }
        try {
            if (h == null) {
                fallback(s, r);
            } else {
                h.handle(s, r);
            }
        } catch (Exception e) {
            // a request the handler cannot use is refused, the connection stays
            reply(s, "R_" + r.cmd, "1", r.id(), "bad request: " + e);
        }
    }

    // ---------------------------------------------------------------- state

    synchronized void addAccount(String user, String password) {
        Account a = accounts.get(user);
        if (a == null) {
            accounts.put(user, new Account(password, String.valueOf(nextId++)));
        } else {
            a.password = password;
        }
    }

    synchronized JsonObject bindWatch(String user, String imei, String name, String productId) {
        syncSharedAccount(user);
        Watch w = watch(imei, true);
        if (name != null) {
            w.wearer.addProperty("name", name);
        }
        if (productId != null) {
            w.wearer.addProperty("productId", productId);
        }
        addMember(w, user);
        return wearerFor(w, user);
    }

    synchronized void setFunctions(String imei, int[] functions) {
        watch(imei, true).functions = functions;
    }

    /** The function bitmap the watch reports: bit n of long n / 64 for function n. */
    private JsonArray functionBits(Watch w) {
        int[] functions = w.functions != null ? w.functions : modelFunctions.get(w.wearer.get("productId").getAsString());
        java.util.BitSet bits = new java.util.BitSet();
        for (int f : functions == null ? new int[0] : functions) {
            bits.set(f);
        }
        JsonArray list = new JsonArray();
        for (long l : bits.toLongArray()) {
            list.add(l);
        }
        return list;
    }

    synchronized JsonElement setting(String imei, String key) {
        Watch w = watches.get(imei);
        return w == null ? null : w.settings.get(key);
    }

    /** The code the watch shows after G_TRACKER_VALIDATION_CODE. */
    public synchronized String validationCode(String imei) {
        Watch w = watches.get(imei);
        return w == null ? null : w.validationCode;
    }

    /** Voice/picture messages the app sent to a watch: {target, type, bytes}, by audio id. */
    public synchronized Map<String, Object[]> voicesFromApp() {
        return new LinkedHashMap<String, Object[]>(voicesIn);
    }

    synchronized List<String> usersOf(String imei) {
        Watch w = watches.get(imei);
        return w == null ? new ArrayList<String>() : new ArrayList<String>(w.members);
    }

    private Watch watch(String imei, boolean create) {
        Watch w = watches.get(imei);
        if (w == null && create) {
            w = new Watch(imei);
            w.wearer.addProperty("id", String.valueOf(nextId++));
            w.wearer.addProperty("imei", imei);
            w.wearer.addProperty("name", imei.length() > 4 ? imei.substring(imei.length() - 4) : imei);
            w.wearer.addProperty("productId", "KT01");
            w.wearer.add("areas", new JsonArray());
            watches.put(imei, w);
        }
        return w;
    }

    private void addMember(Watch w, String user) {
        if (!w.members.contains(user)) {
            w.members.add(user);
        }
        if (w.admin == null) {
            w.admin = user;
        }
        Account a = accounts.get(user);
        if (a != null && !a.imeis.contains(w.imei)) {
            a.imeis.add(w.imei);
        }
    }

    private void removeMember(Watch w, String user) {
        w.members.remove(user);
        Account a = accounts.get(user);
        if (a != null) {
            a.imeis.remove(w.imei);
        }
        if (user.equals(w.admin)) {
            w.admin = w.members.isEmpty() ? null : w.members.get(0);
        }
    }

    /** The watch as user sees it (Wearer fields). */
    private JsonObject wearerFor(Watch w, String user) {
        JsonObject o = w.wearer.deepCopy();
        o.addProperty("wearerId", o.get("id").getAsString());
        o.addProperty("isAdmin", user.equals(w.admin) ? 1 : 0);
        return o;
    }

    /** The watch bound to the connection's account, by imei or wearer id. */
    private Watch own(SocketStandIn.Session s, String imeiOrId) {
        Account a = accounts.get(s.user);
        if (a == null || imeiOrId == null) {
            return null;
        }
        for (String imei : a.imeis) {
            Watch w = watches.get(imei);
            if (w != null && (imei.equals(imeiOrId) || imeiOrId.equals(w.wearer.get("id").getAsString()))) {
                return w;
            }
        }
        return null;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static void reply(SocketStandIn.Session s, String cmd, String status, String id, String data) {
        s.send(cmd + "&" + status + "&" + id + (data == null ? "" : "&" + data));
    }

    private static void ok(SocketStandIn.Session s, SocketStandIn.Request r) {
        reply(s, "R_" + r.cmd, "0", r.id(), null);
    }

    private static String entryList(String imei, String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("imei", imei);
        o.add(key, value == null ? new JsonArray() : value);
        JsonArray a = new JsonArray();
        a.add(o);
        return a.toString();
    }

    private void pushToUsers(Watch w, String text) {
        for (String user : w.members) {
            for (SocketStandIn.Session s : server.sessionsOf(user)) {
                s.send(text);
            }
        }
    }

    // ---------------------------------------------------------------- the table

    private void registerDefaults() {
        on("M_G_T_FUNCTION_FEATURE", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                JsonArray params = new JsonArray();
                JsonObject asked = r.json.getAsJsonObject("params");
                if (asked != null && asked.has("imeis")) {
                    for (JsonElement imei : asked.getAsJsonArray("imeis")) {
                        Watch w = own(s, imei.getAsString());
                        if (w != null) {
                            JsonObject p = new JsonObject();
                            p.addProperty("imei", w.imei);
                            p.add("bitSet", functionBits(w));
                            params.add(p);
                        }
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", r.str("id"));
                o.addProperty("code", "0");
                o.addProperty("cmd", "R_M_G_T_FUNCTION_FEATURE");
                o.add("params", params);
                s.send(o.toString());
            }
        });
        on("REQ", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                login(s, r);
            }
        });
        on("Q_WEARER", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                JsonArray list = new JsonArray();
                for (String imei : accounts.get(s.user).imeis) {
                    list.add(wearerFor(watches.get(imei), s.user));
                }
                reply(s, "R_Q_WEARER", "0", r.id(), list.toString());
            }
        });
        on("C_WEARER", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                String imei = r.str("imei");
                if (imei.length() == 0) {
                    reply(s, "R_C_WEARER", "1", r.id(), "missing imei");
                    return;
                }
                Watch w = watch(imei, true);
                if (!w.members.isEmpty() && !w.members.contains(s.user)) {
                    s.send("R_C_WEARER&tracker-already-bind&" + r.id() + "&" + imei + "&watch already bound to another account");
                    return;
                }
                for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                    String k = e.getKey();
                    if (!k.equals("id") && !k.equals("wearerId") && !k.equals("isAdmin") && !k.equals("validationCode")
                            && !k.equals("versionData") && !k.equals("isNewBook") && !(e.getValue() instanceof JsonNull)) {
                        w.wearer.add(k, e.getValue());
                    }
                }
                addMember(w, s.user);
                reply(s, "R_C_WEARER", "0", r.id(), wearerFor(w, s.user).toString());
            }
        });
        on("U_WEARER", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = own(s, r.str("imei"));
                if (w == null) {
                    reply(s, "R_U_WEARER", "1", r.id(), "watch not bound");
                    return;
                }
                for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                    String k = e.getKey();
                    if (!k.equals("id") && !k.equals("imei") && !k.equals("isAdmin") && !(e.getValue() instanceof JsonNull)) {
                        w.wearer.add(k, e.getValue());
                    }
                }
                ok(s, r);
            }
        });
        on("D_WEARER", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = own(s, r.field(1));
                if (w == null) {
                    reply(s, "R_D_WEARER", "1", r.id(), "watch not bound");
                    return;
                }
                removeMember(w, s.user);
                ok(s, r);
            }
        });
        on("C_WEARER_AVATAR", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = own(s, r.str("wearerId"));
                if (w == null) {
                    reply(s, "R_C_WEARER_AVATAR", "1", r.id(), "watch not bound");
                    return;
                }
                w.avatar = r.payload;
                w.wearer.addProperty("avatarLut", String.valueOf(System.currentTimeMillis()));
                ok(s, r);
            }
        });
        on("G_WEARER_AVATAR", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = own(s, r.str("wearerId"));
                if (w == null || w.avatar == null) {
                    reply(s, "R_G_WEARER_AVATAR", "1", r.id(), "no avatar");
                    return;
                }
                JsonObject o = new JsonObject();
                o.addProperty("wearerId", r.str("wearerId"));
                s.send("R_G_WEARER_AVATAR&0&" + r.id() + "&" + o + "&", w.avatar);
            }
        });
        on("U_PASSWORD", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Account a = accounts.get(s.user);
                if (!a.password.equals(r.str("oldPassword"))) {
                    reply(s, "R_U_PASSWORD", "E108", r.id(), "wrong password");
                    return;
                }
                a.password = r.str("newPassword");
                if (state != null) {
                    state.setPassword(s.user, a.password);
                }
                ok(s, r);
            }
        });
        // lists saved per watch and read back as [{imei, <key>: [...]}]
        listSetting("S_FN", "Q_FN", "FN", "fns", "fns");
        listSetting("S_FN_EX", "Q_FN_EX", "FN_EX", "fns", "fns");
        listSetting("MS_CTTS", "MG_ALL_CTTS", "CTTS", "ctts", "ctts");
        listSetting("S_MUTE_RANGE", "Q_MUTE_RANGE", "MUTE_RANGE", "mrs", "mrs");
        listSetting("S_FORBID_RANGE", "Q_FORBID_RANGE", "FORBID_RANGE", "mrs", "mrs");
        listSetting("S_ALARM_RING", "Q_ALARM_RING", "ALARM_RING", "rings", "rings");
        Handler workModeSet = new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = own(s, r.str("imei"));
                if (w == null) {
                    reply(s, "R_" + r.cmd, "1", r.id(), "watch not bound");
                    return;
                }
                JsonObject mode = workMode(w);
                for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                    mode.add(e.getKey(), e.getValue());
                }
                reply(s, "R_" + r.cmd, "0", r.id(), mode.toString());
            }
        };
        on("S_WORK_MODE", workModeSet);
        on("S_WORK_MODE_HV", workModeSet);
        Handler workModeQuery = new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = own(s, r.str("imei"));
                JsonArray list = new JsonArray();
                if (w != null) {
                    list.add(workMode(w));
                }
                reply(s, "R_" + r.cmd, "0", r.id(), list.toString());
            }
        };
        on("Q_WORK_MODE", workModeQuery);
        on("Q_WORK_MODE_HV", workModeQuery);
        on("S_AUTO_POWER", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = own(s, r.str("imei"));
                if (w == null) {
                    reply(s, "R_S_AUTO_POWER", "1", r.id(), "watch not bound");
                    return;
                }
                JsonObject o = r.json.deepCopy();
                if (o.has("weekType")) {
                    o.add("week", o.remove("weekType"));
                }
                w.settings.put("AUTO_POWER", o);
                ok(s, r);
            }
        });
        on("MQ_AUTO_POWER", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = own(s, r.str("imei"));
                JsonArray list = new JsonArray();
                if (w != null && w.settings.get("AUTO_POWER") != null) {
                    list.add(w.settings.get("AUTO_POWER"));
                }
                reply(s, "R_MQ_AUTO_POWER", "0", r.id(), list.toString());
            }
        });
        // switches: saved, answered, and pushed to every account of the watch as the P_ the app reads
        switchSetting("S_RING_MODE", "RING_MODE", "P_RI", true);
        switchSetting("S_CONNECT_MODE", "CONNECT_MODE", "P_CM", true);
        switchSetting("S_AUTO_ANSWER", "AUTO_ANSWER", "P_AA", true);
        switchSetting("SET_TIME_MODE", "TIME_MODE", "P_TM", true);
        switchSetting("E_WL", "WL", "P_E_WL", false);
        on("G_BINDING_VALIDATION_CODE", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = own(s, r.str("imei"));
                if (w == null) {
                    reply(s, "R_G_BINDING_VALIDATION_CODE", "1", r.id(), "watch not bound");
                    return;
                }
                w.bindCode = String.valueOf(100000 + random.nextInt(900000));
                JsonObject o = new JsonObject();
                o.addProperty("code", w.bindCode);
                o.addProperty("createdTime", now("yyyyMMddHHmmss"));
                o.addProperty("versionServer", SERVER_VERSION);
                reply(s, "R_G_BINDING_VALIDATION_CODE", "0", r.id(), o.toString());
            }
        });
        on("G_TRACKER_VALIDATION_CODE", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = watch(r.str("imei"), true);
                w.validationCode = String.valueOf(1000 + random.nextInt(9000));
                JsonObject o = new JsonObject();
                o.addProperty("imei", w.imei);
                reply(s, "R_G_TRACKER_VALIDATION_CODE", "0", r.id(), o.toString());
            }
        });
        on("WEARER_GET_ALL_BINDINGS", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = own(s, r.str("imei"));
                if (w == null) {
                    reply(s, "R_WEARER_GET_ALL_BINDINGS", "1", r.id(), "watch not bound");
                    return;
                }
                JsonArray members = new JsonArray();
                for (String user : w.members) {
                    JsonObject m = new JsonObject();
                    m.addProperty("id", user);
                    m.addProperty("wearerId", user);
                    m.addProperty("name", user);
                    m.addProperty("mobile", user);
                    m.addProperty("imei", w.imei);
                    m.addProperty("isAdmin", user.equals(w.admin) ? 1 : 0);
                    members.add(m);
                }
                JsonObject o = new JsonObject();
                o.addProperty("imei", w.imei);
                o.add("wearers", members);
                reply(s, "R_WEARER_GET_ALL_BINDINGS", "0", r.id(), o.toString());
            }
        });
        on("WEARER_CHANGE_ADMIN", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = own(s, r.str("imei"));
                if (w == null || !s.user.equals(w.admin) || !w.members.contains(r.str("wearerId"))) {
                    reply(s, "R_WEARER_CHANGE_ADMIN", "1", r.id(), "not allowed");
                    return;
                }
                w.admin = r.str("wearerId");
                ok(s, r);
            }
        });
        on("WEARER_ADMIN_DELETE", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = own(s, r.str("imei"));
                String member = r.str("memberId");
                if (w == null || !s.user.equals(w.admin) || !w.members.contains(member)) {
                    reply(s, "R_WEARER_ADMIN_DELETE", "1", r.id(), "not allowed");
                    return;
                }
                removeMember(w, member);
                ok(s, r);
                JsonObject o = new JsonObject();
                o.addProperty("imei", w.imei);
                o.addProperty("type", 1);
                o.addProperty("content", "unbound by the admin");
                for (SocketStandIn.Session other : server.sessionsOf(member)) {
                    other.send("P_WADC&" + o);
                }
            }
        });
        on("Q_TLD", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = own(s, r.str("imei"));
                JsonArray list = new JsonArray();
                if (w != null && w.lastData != null) {
                    list.add(w.lastData);
                }
                reply(s, "R_Q_TLD", "0", r.id(), list.toString());
            }
        });
        // every watch of the account that has reported: its last fix (imei, lat, lon, type t, time)
        on("Q_TLL", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                JsonArray list = new JsonArray();
                for (String imei : accounts.get(s.user).imeis) {
                    Watch w = watches.get(imei);
                    if (w != null && w.lastData != null) {
                        JsonObject lct = w.lastData.getAsJsonObject("lct");
                        JsonObject o = new JsonObject();
                        o.addProperty("imei", imei);
                        o.add("lat", lct.get("lat"));
                        o.add("lon", lct.get("lon"));
                        o.addProperty("t", lct.get("locType").getAsString());
                        o.add("time", lct.get("provider"));
                        list.add(o);
                    }
                }
                reply(s, "R_Q_TLL", "0", r.id(), list.toString());
            }
        });
        on("CMD", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                s.send("ACM&" + (own(s, r.field(1)) == null ? "1" : "0") + "&" + r.field(0));
            }
        });
        on("C_ALERT_AREA", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = own(s, r.str("wearerId"));
                if (w == null) {
                    reply(s, "R_C_ALERT_AREA", "1", r.id(), "watch not bound");
                    return;
                }
                String areaId = String.valueOf(nextId++);
                JsonObject area = r.json.deepCopy();
                area.addProperty("id", areaId);
                area.addProperty("imei", w.imei);
                area.addProperty("enabled", false);
                w.areas.put(areaId, area);
                JsonObject ref = new JsonObject();
                ref.addProperty("id", areaId);
                w.wearer.getAsJsonArray("areas").add(ref);
                JsonObject o = new JsonObject();
                o.addProperty("id", areaId);
                o.addProperty("imei", w.imei);
                reply(s, "R_C_ALERT_AREA", "0", r.id(), o.toString());
            }
        });
        on("U_ALERT_AREA", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                JsonObject area = area(s, r.str("id"));
                if (area == null) {
                    reply(s, "R_U_ALERT_AREA", "1", r.id(), "no such area");
                    return;
                }
                area.addProperty("name", r.str("name"));
                area.add("geometries", r.json.get("geometries"));
                ok(s, r);
            }
        });
        on("ENABLE_ALERT_AREA", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                JsonObject area = area(s, r.str("id"));
                if (area == null) {
                    reply(s, "R_ENABLE_ALERT_AREA", "1", r.id(), "no such area");
                    return;
                }
                area.add("enabled", r.json.get("enable"));
                ok(s, r);
            }
        });
        on("G_ALERT_AREA", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                JsonObject area = area(s, r.field(1));
                if (area == null) {
                    reply(s, "R_G_ALERT_AREA", "1", r.id(), "no such area");
                    return;
                }
                reply(s, "R_G_ALERT_AREA", "0", r.id(), area.toString());
            }
        });
        on("C_LOC_MARK", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = r.json == null ? null : own(s, r.str("wearerId"));
                if (w != null) {
                    JsonObject mark = r.json.deepCopy();
                    long markId = nextId++;
                    mark.addProperty("id", markId);
                    mark.addProperty("alertID", markId);
                    mark.add("markType", mark.get("locationType"));
                    w.marks.add(mark);
                }
                ok(s, r);
            }
        });
        on("U_LOC_MARK", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = r.json == null ? null : own(s, r.str("wearerId"));
                if (w != null) {
                    for (JsonObject mark : w.marks) {
                        if (mark.get("id").getAsString().equals(r.str("id"))) {
                            for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                                mark.add(e.getKey(), e.getValue());
                            }
                            mark.add("markType", mark.get("locationType"));
                        }
                    }
                }
                ok(s, r);
            }
        });
        on("D_LOC_MARK", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = own(s, r.str("wearerId"));
                if (w != null) {
                    for (JsonElement id : r.json.getAsJsonArray("ids")) {
                        for (JsonObject mark : new ArrayList<JsonObject>(w.marks)) {
                            if (mark.get("id").getAsString().equals(id.getAsString())) {
                                w.marks.remove(mark);
                            }
                        }
                    }
                }
                ok(s, r);
            }
        });
        on("Q_LOC_MARK", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = own(s, r.str("wearerId"));
                JsonArray list = new JsonArray();
                if (w != null) {
                    JsonArray types = r.json.getAsJsonArray("locationTypes");
                    for (JsonObject mark : w.marks) {
                        if (types == null || types.contains(mark.get("markType"))) {
                            JsonObject m = mark.deepCopy();
                            m.addProperty("wearerId", w.wearer.get("id").getAsString());
                            list.add(m);
                        }
                    }
                }
                reply(s, "R_Q_LOC_MARK", "0", r.id(), list.toString());
            }
        });
        // voice and picture messages from the app to a watch: RAU -> ARA, SAU pieces, SAE -> ASA
        on("RAU", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                // T<imei>: the watch; G<group id>: the family group of a watch the account follows
                boolean group = r.field(0).startsWith("G");
                String target = r.field(0).startsWith("T") ? r.field(0).substring(1) : r.field(0);
                String audioId = r.field(1);
                if ((group ? groupWatch(s, target.substring(1)) : own(s, target)) == null) {
                    s.send("ARA&2&" + audioId);
                    return;
                }
                voicesIn.put(audioId, new Object[]{target, r.field(5), new java.io.ByteArrayOutputStream(), r.field(4)});
                s.send("ARA&0&" + audioId);
            }
        });
        on("SAU", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Object[] v = voicesIn.get(r.field(0));
                if (v != null && v[2] instanceof java.io.ByteArrayOutputStream) {
                    ((java.io.ByteArrayOutputStream) v[2]).write(r.payload, 0, r.payload.length);
                }
            }
        });
        on("SAE", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Object[] v = voicesIn.get(r.field(0));
                if (v != null && v[2] instanceof java.io.ByteArrayOutputStream) {
                    v[2] = ((java.io.ByteArrayOutputStream) v[2]).toByteArray();
                    String target = (String) v[0];
                    Watch w = target.startsWith("G") ? groupWatch(s, target.substring(1)) : null;
                    if (w != null) {
                        // a group message goes on to the group's other members
                        List<String> others = new ArrayList<String>(w.members);
                        others.remove(s.user);
                        announce(others, "M" + accounts.get(s.user).uuid, target.substring(1), (String) v[1],
                                (byte[]) v[2], (String) v[3]);
                    }
                }
                s.send("ASA&0&" + r.field(0));
            }
        });
        // the app's answers to a message from the watch (see pushChat)
        on("ARA", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                String audioId = r.field(1);
                byte[] data = voicesOut.get(audioId);
                if (!"0".equals(r.field(0)) || data == null) {
                    return;
                }
                int piece = 1024;
                for (int i = 0, n = 0; i < data.length; i += piece, n++) {
                    byte[] part = new byte[Math.min(piece, data.length - i)];
                    System.arraycopy(data, i, part, 0, part.length);
                    s.send("SAU&" + audioId + "&" + n + "&", part);
                }
                s.send("SAE&" + audioId);
            }
        });
        on("ASA", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                if ("0".equals(r.field(0))) {
                    voicesOut.remove(r.field(1));
                }
            }
        });
        // insurance check (R_CHECK_INSURANCE_INFO&status&id&data): the stand-in knows no insurer
        on("CHECK_INSURANCE_INFO", new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = r.json == null ? null : own(s, r.str("imei"));
                reply(s, "R_CHECK_INSURANCE_INFO", "1", r.id(), w == null ? "watch not bound" : "no insurer for this watch");
            }
        });
    }

    private JsonObject area(SocketStandIn.Session s, String areaId) {
        Account a = accounts.get(s.user);
        for (String imei : a.imeis) {
            JsonObject area = watches.get(imei).areas.get(areaId);
            if (area != null) {
                return area;
            }
        }
        return null;
    }

    private JsonObject workMode(Watch w) {
        JsonElement e = w.settings.get("WORK_MODE");
        if (e == null) {
            JsonObject o = new JsonObject();
            o.addProperty("imei", w.imei);
            o.addProperty("mode", "1");
            o.addProperty("interval", "300");
            o.addProperty("sleepStartTime", "0000");
            o.addProperty("sleepEndTime", "0600");
            o.addProperty("sleepEnabled", false);
            o.addProperty("intervalEnabled", false);
            o.add("intervalRange", new JsonArray());
            w.settings.put("WORK_MODE", o);
            return o;
        }
        return e.getAsJsonObject();
    }

    /** setCmd {imei, listKey: [...]} is saved under key; queryCmd answers [{imei, outKey: [...]}]. */
    private void listSetting(final String setCmd, final String queryCmd, final String key, final String listKey,
                             final String outKey) {
        on(setCmd, new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = own(s, r.str("imei"));
                if (w == null) {
                    reply(s, "R_" + setCmd, "1", r.id(), "watch not bound");
                    return;
                }
                w.settings.put(key, r.json.has(listKey) ? r.json.get(listKey) : new JsonArray());
                ok(s, r);
            }
        });
        on(queryCmd, new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = own(s, r.str("imei"));
                if (w == null) {
                    reply(s, "R_" + queryCmd, "1", r.id(), "watch not bound");
                    return;
                }
                reply(s, "R_" + queryCmd, "0", r.id(), entryList(w.imei, outKey, w.settings.get(key)));
            }
        });
    }

    /** cmd {imei, ...} is saved under key, answered, and pushed as push&[{...}] (or push&{...}). */
    private void switchSetting(final String cmd, final String key, final String push, final boolean asList) {
        on(cmd, new Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Watch w = own(s, r.str("imei"));
                if (w == null) {
                    reply(s, "R_" + cmd, "1", r.id(), "watch not bound");
                    return;
                }
                w.settings.put(key, r.json);
                ok(s, r);
                JsonArray list = new JsonArray();
                list.add(r.json);
                pushToUsers(w, push + "&" + (asList ? list : r.json));
            }
        });
    }

    private static final String[] SET_PREFIXES = {"M_S_T_", "M_D_T_", "M_SET_", "M_S_", "MS_", "SET_", "S_", "C_", "U_", "D_"};
    private static final String[] QUERY_PREFIXES = {"M_G_T_", "M_QUERY_", "M_Q_", "M_G_", "MG_ALL_", "MQ_", "QUERY_", "Q_", "G_"};

    /** The command without its set/query prefix: S_X, Q_X, M_S_T_X and M_G_T_X all give X. */
    static String baseKey(String cmd) {
        for (String p : QUERY_PREFIXES) {
            if (cmd.startsWith(p)) {
                return cmd.substring(p.length());
            }
        }
        for (String p : SET_PREFIXES) {
            if (cmd.startsWith(p)) {
                return cmd.substring(p.length());
            }
        }
        return cmd;
    }

    static boolean isQuery(String cmd) {
        for (String p : QUERY_PREFIXES) {
            if (cmd.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    /** Generic per-watch key -> value store for commands without a handler. */
    private void fallback(SocketStandIn.Session s, SocketStandIn.Request r) {
        Watch w = r.json == null ? null : own(s, r.str("imei"));
        String key = baseKey(r.cmd);
        JsonElement value = null;
        if (w != null) {
            if (isQuery(r.cmd)) {
                value = w.settings.get(key);
            } else {
                w.settings.put(key, r.json);
            }
        }
        if (r.text.startsWith("{")) {
            JsonObject o = new JsonObject();
            o.addProperty("cmd", "R_" + r.cmd);
            o.addProperty("status", "0");
            o.add("data", value == null ? JsonNull.INSTANCE : value);
            s.send(o.toString());
        } else {
            reply(s, "R_" + r.cmd, "0", r.id(), value == null ? null : value.toString());
        }
    }

    // ---------------------------------------------------------------- login

    /** Takes the account as the shared state has it now: registered, new password, or gone. */
    private synchronized void syncSharedAccount(String user) {
        if (state == null || user == null) {
            return;
        }
        StandInState.Account shared = state.getAccount(user);
        if (shared == null) {
            if (sharedUsers.remove(user)) {
                accounts.remove(user);
            }
            return;
        }
        Account a = accounts.get(user);
        if (a == null) {
            accounts.put(user, new Account(shared.password, shared.uid));
        } else {
            a.password = shared.password;
        }
        sharedUsers.add(user);
    }

    private void login(SocketStandIn.Session s, SocketStandIn.Request r) {
        String user;
        String password;
        if (r.json != null && r.json.has("tripleDesKey")) {
            String type = r.str("thirdPartType");
            user = ("2".equals(type) || "3".equals(type) || "4".equals(type)) ? r.str("openId") : r.str("username");
            password = r.str("password");
        } else {
            // REQ&1&version&loginID&password&...
            user = r.field(2);
            password = r.field(3);
        }
        syncSharedAccount(user);
        Account a = accounts.get(user);
        if (a == null) {
            s.send("ARE&E105&9001&no such account");
            return;
        }
        if (!a.password.equals(password)) {
            s.send("ARE&E108&9001&wrong password");
            return;
        }
        s.user = user;
        JsonArray devices = new JsonArray();
        for (String imei : a.imeis) {
            Watch w = watches.get(imei);
            JsonObject d = new JsonObject();
            d.addProperty("imei", imei);
            d.addProperty("productId", w.wearer.get("productId").getAsString());
            d.addProperty("sVer", SERVER_VERSION);
            d.addProperty("fVer", SERVER_VERSION);
            JsonObject fn = new JsonObject();
            fn.add("fns", w.settings.containsKey("FN") ? w.settings.get("FN") : new JsonArray());
            d.add("fnStatus", fn);
            JsonObject mr = new JsonObject();
            mr.add("mrs", w.settings.containsKey("MUTE_RANGE") ? w.settings.get("MUTE_RANGE") : new JsonArray());
            d.add("mrStatus", mr);
            devices.add(d);
        }
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        s.send("ARE&0&" + SERVER_VERSION + "&" + a.uuid + "&" + token + "&" + now("yyMMddHHmmss") + "&" + devices);
    }

    // ---------------------------------------------------------------- the watch's side

    synchronized void pushPosition(String imei, double lat, double lon, int power, int steps) {
        pushPosition(imei, lat, lon, power, steps, new Date());
    }

    /** A position whose fix was taken at the given time. */
    synchronized void pushPosition(String imei, double lat, double lon, int power, int steps, Date taken) {
        String fixTime = new SimpleDateFormat("yyMMddHHmmss").format(taken);
        Watch w = watch(imei, true);
        JsonObject lct = new JsonObject();
        // LocTypeData keeps longitude/latitude in o/u; lon/lat are sent too
        lct.addProperty("o", lon);
        lct.addProperty("u", lat);
        lct.addProperty("lon", lon);
        lct.addProperty("lat", lat);
        lct.addProperty("locType", 1);
        // the fix's time (yyMMddHHmmss): the app reads it from provider (TrackerLeastData.time,
        // history day, Google map tab) and from i (AMap map tab)
        lct.addProperty("provider", fixTime);
        lct.addProperty("i", fixTime);
        lct.addProperty("signal", "4");
        lct.add("wifi", new JsonArray());
        JsonObject act = new JsonObject();
        act.addProperty("ss", String.valueOf(steps));
        act.addProperty("s", String.valueOf(steps));
        JsonObject d = new JsonObject();
        d.addProperty("imei", imei);
        // st: yyMMddHHmmss, power (3 digits), location switch, interval, then more switches
        d.addProperty("st", fixTime + String.format("%03d", power) + "1050000000");
        d.add("lct", lct);
        d.add("act", act);
        w.lastData = d;
        JsonArray data = new JsonArray();
        data.add(d);
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("ret", 0);
        pushToUsers(w, "TLD&" + o);
    }

    synchronized void pushNotice(String imei, int type, String title, String content, double lat, double lon) {
        Watch w = watch(imei, true);
        JsonObject n = new JsonObject();
        n.addProperty("id", nextId++);
        n.addProperty("imei", imei);
        n.addProperty("type", type);
        n.addProperty("title", title);
        n.addProperty("content", content);
        n.addProperty("functionName", title);
        n.addProperty("operationTime", System.currentTimeMillis());
        n.addProperty("latitude", lat);
        n.addProperty("longitude", lon);
        n.addProperty("unread", 1);
        pushToUsers(w, "P_TRACKER_NOTICE_TO_MEMBER&" + n);
    }

    synchronized String pushChat(String imei, String type, byte[] data, int seconds) {
        return announce(watch(imei, true).members, "T" + imei, "", type, data, String.valueOf(seconds));
    }

    /**
     * A message from the watch (from T<imei>) or a member (M<member id>) to users' connections, in
     * the family group groupId or ("") alone; its pieces go out once the app answers ARA.
     */
    synchronized String announce(List<String> users, String from, String groupId, String type, byte[] data, String seconds) {
        String audioId = String.valueOf(System.currentTimeMillis());
        voicesOut.put(audioId, data);
        int packages = (data.length + 1023) / 1024;
        JsonObject t = new JsonObject();
        t.addProperty("t", now("yyyyMMddHHmmss"));
        // RAU&from&id&bytes&pieces&seconds&type&group id&{"t":send time}
        for (String user : users) {
            for (SocketStandIn.Session s : server.sessionsOf(user)) {
                s.send("RAU&" + from + "&" + audioId + "&" + data.length + "&" + packages + "&" + seconds
                        + "&" + type + "&" + groupId + "&" + t);
            }
        }
        return audioId;
    }

    /** The watch whose family group (ChatStandIn keeps it under GROUP) has this id, if user's account follows it. */
    private Watch groupWatch(SocketStandIn.Session s, String groupId) {
        for (String imei : accounts.get(s.user).imeis) {
            Watch w = watches.get(imei);
            JsonElement g = w == null ? null : w.settings.get(GROUP);
            if (g != null && g.getAsJsonObject().get("id").getAsString().equals(groupId)) {
                return w;
            }
        }
        return null;
    }

    /** Parses JSON for handlers added from outside. */
    public static JsonElement json(String text) {
        return JsonParser.parseString(text);
    }
}

// Stand-in for the app's long-socket server (not served): the chat, call, notice and balance
// commands, registered on a SocketStandIn through its on(cmd, handler) API.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adds to a SocketStandIn what the chat and call screens and the notice pages ask for, answered
 * from this server's state in the formats the app's reply classes parse:
 * <ul>
 * <li>family group chat: CREATE_GROUP makes the watch's group (its bound accounts and the watch),
 * GET_GROUP lists the groups of the account's watches, GET_GROUP_MEMBER the members of one; a
 * message to the group (RAU to G + its id, in WatchCommands) goes on to its other members, and
 * the watch speaks in it with {@link #pushGroupChat};</li>
 * <li>video calls: the Juphoon path (VIDEOEX_CALL_T, then the watch's answer P_VIDEOEX_ANSWER_M;
 * VIDEOEX_ANSWER_T is recorded) and the WebRTC signalling (WEBRTC_RS: OFFER is acknowledged and
 * answered by the watch, SDP/CANDIDATE/HANGUP are recorded; G_ICE_SERVERS gives the ICE list);</li>
 * <li>read state: QRD lists which of the asked messages the app sent the watch has in full;</li>
 * <li>balance and SMS: Q_TARIFFS is accepted and the watch then reports the operator's answer
 * (P_TARIFFS); M_TSET_RSMS and S_SMS_LOC are saved per watch;</li>
 * <li>the watch's side for runs: an SOS alert (P_ALERT_MSG with the SOS notice), an SMS the watch
 * received (P_M_SMS), the watch calling (WEBRTC_RS OFFER, or P_VIDEOEX_CALL_M on the Juphoon path)
 * or hanging up.</li>
 * </ul>
 * Use: {@code ChatStandIn chat = new ChatStandIn(socketStandIn);}
 */
public class ChatStandIn {

    /** Reason the watch answers a call with: null accepts. */
    public static final String ANSWER_ACCEPT = null;
    public static final String ANSWER_REFUSE = "REFUSE";
    public static final String ANSWER_BUSY = "BUSY";

    private final SocketStandIn server;
    /** Base address of the members' pictures (GroupData's imageServerUrl): the HTTP stand-in's files. */
    private final String imageServer;
    /** imei -> how the watch answers calls. */
    private final Map<String, String> callAnswers = new ConcurrentHashMap<String, String>();
    /** imei -> the text the watch gets back from the operator for a balance query. */
    private final Map<String, String> balances = new ConcurrentHashMap<String, String>();
    /** imei -> SMS settings the app saved (cmd -> value). */
    private final Map<String, Map<String, String>> smsSettings = new ConcurrentHashMap<String, Map<String, String>>();
    /** Call signals the app sent, in order ("sn offerId imei"). */
    private final List<String> callSignals = new ArrayList<String>();
    /** The offer id of the last call between the app and each watch. */
    private final Map<String, String> offers = new ConcurrentHashMap<String, String>();
    private int nextId = 5000;

    public ChatStandIn(SocketStandIn server) {
        this(server, null);
    }

    public ChatStandIn(SocketStandIn server, HttpStandIn http) {
        this.server = server;
        this.imageServer = http == null ? "" : http.getBaseUrl() + "app-resource/";
        register();
    }

    // ---------------------------------------------------------------- state API (tests, runs)

    /** How the watch answers the next calls: ANSWER_ACCEPT (null), ANSWER_REFUSE or ANSWER_BUSY. */
    public void setCallAnswer(String imei, String reason) {
        if (reason == null) {
            callAnswers.remove(imei);
        } else {
            callAnswers.put(imei, reason);
        }
    }

    /** The operator's answer the watch reports for balance queries. */
    public void setBalance(String imei, String text) {
        balances.put(imei, text);
    }

    public synchronized List<String> callSignals() {
        return new ArrayList<String>(callSignals);
    }

    /** What the app last saved for imei with cmd (M_TSET_RSMS, S_SMS_LOC), or null. */
    public String smsSetting(String imei, String cmd) {
        Map<String, String> m = smsSettings.get(imei);
        return m == null ? null : m.get(cmd);
    }

    /** The watch's family group (GroupData fields), or null before the app made it. */
    public JsonObject group(String imei) {
        com.google.gson.JsonElement g = server.setting(imei, WatchCommands.GROUP);
        return g == null ? null : g.getAsJsonObject();
    }

    // ---------------------------------------------------------------- playing the watch

    /** The watch raises SOS: the notice (kept in the app's notice list) and the alert it shows. */
    public void pushSosAlert(String imei, double lat, double lon, String content) {
        server.pushSos(imei, lat, lon, content);
        pushAlert(imei, WatchCommands.NOTICE_SOS, content);
    }

    /** An alert of notice type nType (P_ALERT_MSG, read by OperationPush). */
    public void pushAlert(String imei, int nType, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("imei", imei);
        o.addProperty("type", String.valueOf(nType));
        o.addProperty("nType", nType);
        o.addProperty("content", content);
        o.addProperty("occurrenceTime", now("yyyyMMddHHmmss"));
        server.pushToWatchUsers(imei, "P_ALERT_MSG&" + id() + "&" + o);
    }

    /**
     * An SMS the watch received, forwarded to the app (P_M_SMS) unless the app switched forwarding
     * off (M_TSET_RSMS r=0); returns whether it was forwarded.
     */
    public boolean pushSms(String imei, String number, String text) {
        if ("0".equals(smsSetting(imei, "M_TSET_RSMS"))) {
            return false;
        }
        JsonObject o = new JsonObject();
        o.addProperty("imei", imei);
        o.addProperty("selType", "2");
        o.addProperty("result", text);
        o.addProperty("number", number);
        o.addProperty("currentTime", now("yyyyMMddHHmmss"));
        server.pushToWatchUsers(imei, "P_M_SMS&" + id() + "&" + o);
        return true;
    }

    /** The watch calls the app's users (WEBRTC_RS OFFER); returns the offer id. */
    public String watchCalls(String imei) {
        String offerId = "W" + id();
        offers.put(imei, offerId);
        server.pushToWatchUsers(imei, signal("OFFER", imei, offerId, new JsonObject(), "0").toString());
        return offerId;
    }

    /** The watch starts a video call on the Juphoon path (P_VIDEOEX_CALL_M); returns the room id. */
    public String watchVideoCalls(String imei) {
        String roomId = "R" + id();
        JsonObject o = new JsonObject();
        o.addProperty("cmd", "P_VIDEOEX_CALL_M");
        o.addProperty("id", roomId);
        o.addProperty("code", "0");
        JsonObject params = new JsonObject();
        params.addProperty("imei", imei);
        params.addProperty("type", "juphoon");
        params.addProperty("t", System.currentTimeMillis() / 1000);
        o.add("params", params);
        server.pushToWatchUsers(imei, o.toString());
        return roomId;
    }

    /** The watch hangs up the current call (WEBRTC_RS HANGUP with a reason, e.g. "POWER_LOW"). */
    public void watchHangsUp(String imei, String reason) {
        String offerId = offers.get(imei);
        if (offerId == null) {
            return;
        }
        JsonObject sp = new JsonObject();
        sp.addProperty("reason", reason);
        server.pushToWatchUsers(imei, signal("HANGUP", imei, offerId, sp, "0").toString());
    }

    /** The watch says something in its family group (type "TM" text as {"content"}, "DF" voice, ...). */
    public String pushGroupChat(String imei, String type, byte[] data, int seconds) {
        return server.commands().announce(server.commands().usersOf(imei), "T" + imei,
                groupOf(imei).get("id").getAsString(), type, data, String.valueOf(seconds));
    }

    // ---------------------------------------------------------------- handlers

    private void register() {
        server.on("CREATE_GROUP", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                String imei = r.str("imei");
                if (!bound(s, imei)) {
                    reply(s, "R_CREATE_GROUP", "1", r.id(), "watch not bound");
                    return;
                }
                JsonObject g = groupOf(imei);
                reply(s, "R_CREATE_GROUP", "0", r.id(), g.get("id").getAsString());
            }
        });
        server.on("GET_GROUP", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                JsonArray list = new JsonArray();
                for (String imei : server.commands().accounts.get(s.user).imeis) {
                    if (group(imei) != null) {
                        list.add(withMembers(group(imei)));
                    }
                }
                reply(s, "R_GET_GROUP", "0", r.id(), list.toString());
            }
        });
        server.on("GET_GROUP_MEMBER", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                String groupId = r.field(1);
                JsonArray list = new JsonArray();
                for (String imei : server.commands().accounts.get(s.user).imeis) {
                    JsonObject g = group(imei);
                    if (g != null && g.get("id").getAsString().equals(groupId)) {
                        for (com.google.gson.JsonElement e : withMembers(g).getAsJsonArray("members")) {
                            JsonObject m = e.getAsJsonObject();
                            JsonObject info = new JsonObject();
                            info.addProperty("groupId", groupId);
                            info.addProperty("groupName", g.get("name").getAsString());
                            info.addProperty("id", m.get("id").getAsString());
                            info.addProperty("memberKey", m.get("memberKey").getAsString());
                            info.addProperty("name", m.get("name").getAsString());
                            info.addProperty("tName", m.get("tName").getAsString());
                            info.addProperty("tPicIdx", String.valueOf(m.get("tPicIdx").getAsInt()));
                            info.addProperty("createdTime", m.get("createdTime").getAsString());
                            info.addProperty("imageServerUrl", imageServer);
                            list.add(info);
                        }
                    }
                }
                reply(s, "R_GET_GROUP_MEMBER", "0", r.id(), list.toString());
            }
        });

        // Juphoon calls
        server.on("VIDEOEX_CALL_T", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                JsonObject params = r.json.has("params") ? r.json.getAsJsonObject("params") : new JsonObject();
                String imei = params.has("imei") ? params.get("imei").getAsString() : "";
                JsonObject o = new JsonObject();
                o.addProperty("cmd", "R_VIDEOEX_CALL_T");
                o.addProperty("id", r.str("id"));
                o.addProperty("code", bound(s, imei) ? "0" : "W001");
                o.add("params", params);
                s.send(o.toString());
                if (!bound(s, imei)) {
                    return;
                }
                String reason = callAnswers.get(imei);
                JsonObject answer = new JsonObject();
                answer.addProperty("cmd", "P_VIDEOEX_ANSWER_M");
                answer.addProperty("id", r.str("id"));
                answer.addProperty("code", "0");
                JsonObject p = new JsonObject();
                p.addProperty("imei", imei);
                p.addProperty("type", params.has("type") ? params.get("type").getAsString() : "");
                p.addProperty("answer", reason == null ? "accept" : "reject");
                answer.add("params", p);
                s.send(answer.toString());
            }
        });
        server.on("VIDEOEX_ANSWER_T", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                JsonObject params = r.json.has("params") ? r.json.getAsJsonObject("params") : new JsonObject();
                record(params.has("answer") ? params.get("answer").getAsString() : "", "",
                        params.has("imei") ? params.get("imei").getAsString() : "");
            }
        });

        // WebRTC signalling
        server.on("WEBRTC_RS", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                JsonObject params = r.json.getAsJsonObject("params");
                String sn = params.get("sn").getAsString();
                String offerId = params.has("offerId") && !params.get("offerId").isJsonNull()
                        ? params.get("offerId").getAsString() : "";
                String imei = target(params);
                record(sn, offerId, imei);
                JsonObject ack = new JsonObject();
                ack.addProperty("cmd", "R_WEBRTC_RS");
                ack.addProperty("id", r.str("id"));
                JsonObject ackParams = new JsonObject();
                ackParams.addProperty("offerId", offerId);
                if (!bound(s, imei)) {
                    ack.addProperty("code", "W001");
                    JsonArray offlines = new JsonArray();
                    JsonObject off = new JsonObject();
                    off.addProperty("key", imei);
                    offlines.add(off);
                    ackParams.add("offlines", offlines);
                    ack.add("params", ackParams);
                    s.send(ack.toString());
                    return;
                }
                ack.addProperty("code", "0");
                ack.add("params", ackParams);
                s.send(ack.toString());
                if ("OFFER".equals(sn)) {
                    offers.put(imei, offerId);
                    JsonObject sp = new JsonObject();
                    String reason = callAnswers.get(imei);
                    if (reason != null) {
                        sp.addProperty("reason", reason);
                    }
                    s.send(signal("ANSWER", imei, offerId, sp, "0").toString());
                } else if ("HANGUP".equals(sn)) {
                    offers.remove(imei);
                }
            }
        });
        server.on("G_ICE_SERVERS", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                JsonObject o = new JsonObject();
                o.addProperty("cmd", "R_G_ICE_SERVERS");
                o.addProperty("id", r.str("id"));
                o.addProperty("code", "0");
                JsonArray list = new JsonArray();
                JsonObject ice = new JsonObject();
                ice.addProperty("uri", "stun:127.0.0.1:3478");
                ice.addProperty("username", "");
                ice.addProperty("password", "");
                list.add(ice);
                o.add("params", list);
                s.send(o.toString());
            }
        });

        // QRD&id&["sourceId", ...]: which of the app's messages the watch has read; the watch here
        // reads a message once it has all of it (SAE)
        server.on("QRD", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                Map<String, Object[]> sent = server.commands().voicesFromApp();
                JsonArray read = new JsonArray();
                for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(r.field(1)).getAsJsonArray()) {
                    Object[] v = sent.get(e.getAsString());
                    if (v != null && v[2] instanceof byte[]) {
                        read.add(e);
                    }
                }
                reply(s, "R_QRD", "0", r.id(), read.toString());
            }
        });

        // balance and SMS
        server.on("Q_TARIFFS", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                // Q_TARIFFS&9059&imei&type&mobile[&code]
                String imei = r.field(1);
                if (!bound(s, imei)) {
                    reply(s, "R_Q_TARIFFS", "1", r.id(), "watch not bound");
                    return;
                }
                reply(s, "R_Q_TARIFFS", "0", r.id(), "");
                JsonObject o = new JsonObject();
                o.addProperty("imei", imei);
                o.addProperty("selType", r.field(2));
                o.addProperty("number", r.field(3));
                String balance = balances.get(imei);
                o.addProperty("result", balance == null ? "" : balance);
                o.addProperty("currentTime", now("yyyyMMddHHmmss"));
                server.pushToWatchUsers(imei, "P_TARIFFS&" + o);
            }
        });
        server.on("M_TSET_RSMS", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                // M_TSET_RSMS&id&{imei, r: 1 forward the watch's SMS, 0 not}
                saveSms(s, r, r.str("imei"), r.str("r"));
            }
        });
        server.on("S_SMS_LOC", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                saveSms(s, r, r.str("imei"), r.str("interval"));
            }
        });
    }

    private void saveSms(SocketStandIn.Session s, SocketStandIn.Request r, String imei, String value) {
        if (!bound(s, imei)) {
            reply(s, "R_" + r.cmd, "1", r.id(), "watch not bound");
            return;
        }
        Map<String, String> m = smsSettings.get(imei);
        if (m == null) {
            m = new ConcurrentHashMap<String, String>();
            smsSettings.put(imei, m);
        }
        m.put(r.cmd, value);
        reply(s, "R_" + r.cmd, "0", r.id(), "");
    }

    // ---------------------------------------------------------------- helpers

    private boolean bound(SocketStandIn.Session s, String imei) {
        return imei != null && s.user != null && server.commands().usersOf(imei).contains(s.user);
    }

    /** The watch's group, made on first use (under the lock the command handlers run in). */
    private JsonObject groupOf(String imei) {
        synchronized (server.commands()) {
            JsonObject g = group(imei);
            if (g == null) {
                g = new JsonObject();
                g.addProperty("id", String.valueOf(id()));
                g.addProperty("imei", imei);
                g.addProperty("name", "home");
                g.addProperty("type", 1);
                g.addProperty("createdTime", now("yyyy-MM-dd HH:mm:ss"));
                server.commands().watches.get(imei).settings.put(WatchCommands.GROUP, g);
            }
            return g;
        }
    }

    /** The group with its members as they are now: the watch and the accounts bound to it. */
    private JsonObject withMembers(JsonObject g) {
        JsonObject o = g.deepCopy();
        String imei = g.get("imei").getAsString();
        o.addProperty("imageServerUrl", imageServer);
        JsonArray members = new JsonArray();
        WatchCommands.Watch w = server.commands().watches.get(imei);
        members.add(member("T", imei, w.wearer.get("name").getAsString(), g));
        for (String user : server.commands().usersOf(imei)) {
            WatchCommands.Account a = server.commands().accounts.get(user);
            members.add(member("M", a == null ? user : a.uuid, user, g));
        }
        o.add("members", members);
        return o;
    }

    /**
     * One member: the watch (T + imei) or an account (M + member id). Its id and name are the key
     * without the letter, as messages from that member name their sender; tName is what shows.
     */
    private JsonObject member(String kind, String id, String shown, JsonObject g) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("memberKey", kind + id);
        m.addProperty("name", id);
        m.addProperty("tName", shown);
        m.addProperty("tPicIdx", 0);
        m.addProperty("createdTime", g.get("createdTime").getAsString());
        m.addProperty("imageServerUrl", imageServer);
        return m;
    }

    /** The imei a signal is addressed to: params.to.key or params.targets[0].key. */
    private static String target(JsonObject params) {
        if (params.has("to")) {
            return params.getAsJsonObject("to").get("key").getAsString();
        }
        if (params.has("targets") && params.getAsJsonArray("targets").size() > 0) {
            return params.getAsJsonArray("targets").get(0).getAsJsonObject().get("key").getAsString();
        }
        return "";
    }

    /** A WEBRTC_RS signal from the watch. */
    private static JsonObject signal(String sn, String imei, String offerId, JsonObject sp, String code) {
        JsonObject o = new JsonObject();
        o.addProperty("cmd", "WEBRTC_RS");
        o.addProperty("code", code);
        JsonObject params = new JsonObject();
        params.addProperty("sn", sn);
        params.addProperty("offerId", offerId);
        JsonObject from = new JsonObject();
        from.addProperty("key", imei);
        from.addProperty("type", "T");
        params.add("from", from);
        params.add("sp", sp);
        o.add("params", params);
        return o;
    }

    private synchronized void record(String sn, String offerId, String imei) {
        callSignals.add(sn + " " + offerId + " " + imei);
    }

    private synchronized int id() {
        return nextId++;
    }

    private static void reply(SocketStandIn.Session s, String cmd, String status, String id, String data) {
        s.send(cmd + "&" + status + "&" + id + (data == null ? "" : "&" + data));
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}

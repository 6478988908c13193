// Stand-in for the app's long-socket server (not served): binding a watch, the family members of a
// watch, admin change and bind approval, answered from the state in WatchCommands.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bind commands of SocketStandIn, registered over the defaults of WatchCommands:
 * <ul>
 * <li>C_WEARER: by IMEI (scan: {imei, isNewBook}) or with the child's profile and the code the watch
 * showed after G_TRACKER_VALIDATION_CODE; by a family member's bind code (G_BINDING_VALIDATION_CODE,
 * scanned from the admin's QR code: it comes in the "imei" field). A watch nobody follows is bound
 * with the user as admin; one followed by others waits for the admin's approval (WEARER_APPROVAL)
 * unless the watch's code came with it; one the user follows already answers tracker-already-bind.</li>
 * <li>U_WEARER and Q_WEARER: the child's profile is shared, the relation to the child (relationship,
 * picture, name, the member's phone) is each member's own.</li>
 * <li>WEARER_GET_ALL_BINDINGS: every member with admin flag and approval state.</li>
 * <li>G_TRACKER_INFO: model of a watch by IMEI and the relations its members took.</li>
 * <li>D_WEARER: the account stops following the watch; its admin, while others follow it too, is
 * answered TA001 (hand the watch over first).</li>
 * </ul>
 * WEARER_CHANGE_ADMIN, WEARER_ADMIN_DELETE and G_BINDING_VALIDATION_CODE stay with WatchCommands,
 * which keeps the members and the admin these answers read.
 */
public final class BindStandIn {

    /** Per-member fields of a wearer: the member's relation to the child. */
    static final List<String> RELATION_KEYS = Arrays.asList("relationship", "relationshipPic", "relationshipName",
            "userMobile", "familyMobile", "avatarFn");
    /** Request fields that are no part of the stored wearer. */
    private static final List<String> TRANSIENT_KEYS = Arrays.asList("id", "wearerId", "imei", "isAdmin", "enabled",
            "member", "validationCode", "versionData", "isNewBook", "prevUserMobile", "prevFamilyMobile");

    private final SocketStandIn server;
    private final WatchCommands commands;
    /** imei -> users waiting for the admin's approval. */
    private final Map<String, List<String>> pending = new HashMap<String, List<String>>();
    /** imei -> user -> that member's relation fields. */
    private final Map<String, Map<String, JsonObject>> relations = new HashMap<String, Map<String, JsonObject>>();
    private int nextId = 50000;

    private BindStandIn(SocketStandIn server) {
        this.server = server;
        this.commands = server.commands();
    }

    /** Puts the bind commands into server's table; returns the state view tests read. */
    public static BindStandIn register(SocketStandIn server) {
        final BindStandIn b = new BindStandIn(server);
        server.on("C_WEARER", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                b.add(s, r);
            }
        });
        server.on("U_WEARER", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                b.update(s, r);
            }
        });
        server.on("Q_WEARER", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                b.query(s, r);
            }
        });
        server.on("WEARER_GET_ALL_BINDINGS", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                b.bindings(s, r);
            }
        });
        server.on("WEARER_APPROVAL", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                b.approve(s, r);
            }
        });
        server.on("D_WEARER", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                b.unbind(s, r);
            }
        });
        server.on("G_TRACKER_INFO", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                b.trackerInfo(s, r);
            }
        });
        return b;
    }

    // ---------------------------------------------------------------- state (tests, runs)

    /** Accounts following the watch (pending ones not included), admin first. */
    public List<String> members(String imei) {
        synchronized (commands) {
            WatchCommands.Watch w = commands.watches.get(imei);
            List<String> list = new ArrayList<String>();
            if (w != null) {
                if (w.admin != null) {
                    list.add(w.admin);
                }
                for (String m : w.members) {
                    if (!m.equals(w.admin)) {
                        list.add(m);
                    }
                }
            }
            return list;
        }
    }

    public String admin(String imei) {
        synchronized (commands) {
            WatchCommands.Watch w = commands.watches.get(imei);
            return w == null ? null : w.admin;
        }
    }

    /** Accounts waiting for the admin's approval to follow the watch. */
    public List<String> pending(String imei) {
        synchronized (commands) {
            return new ArrayList<String>(pendingOf(imei));
        }
    }

    /** The member's relation fields as last sent by the app, or null. */
    public JsonObject relation(String imei, String user) {
        synchronized (commands) {
            Map<String, JsonObject> m = relations.get(imei);
            return m == null || m.get(user) == null ? null : m.get(user).deepCopy();
        }
    }

    // ---------------------------------------------------------------- handlers

    private void add(SocketStandIn.Session s, SocketStandIn.Request r) {
        String imei = r.str("imei");
        if (imei.length() == 0) {
            reply(s, "R_C_WEARER", "1", r.id(), "missing imei");
            return;
        }
        WatchCommands.Watch shared = byBindCode(imei);
        if (shared != null) {
            // a family member's bind code: the admin handed it out, so no approval is asked
            keepRelation(shared.imei, s.user, r.json);
            join(shared, s.user);
            reply(s, "R_C_WEARER", "0", r.id(), wearerFor(shared, s.user).toString());
            return;
        }
        if (!imei.matches("\\d{15}")) {
            reply(s, "R_C_WEARER", "1", r.id(), "not a watch IMEI: " + imei);
            return;
        }
        WatchCommands.Watch w = commands.watches.get(imei);
        boolean withCode = r.json.has("validationCode") && !(r.json.get("validationCode") instanceof JsonNull);
        if (withCode && (w == null || w.validationCode == null || !w.validationCode.equals(r.str("validationCode")))) {
            reply(s, "R_C_WEARER", "1", r.id(), "wrong validation code");
            return;
        }
        if (w != null && w.members.contains(s.user)) {
            JsonObject o = new JsonObject();
            o.addProperty("imei", imei);
            s.send("R_C_WEARER&tracker-already-bind&" + r.id() + "&" + imei + "&" + o);
            return;
        }
        if (w != null && !w.members.isEmpty() && !withCode) {
            List<String> waiting = pendingOf(imei);
            if (!waiting.contains(s.user)) {
                waiting.add(s.user);
            }
            keepRelation(imei, s.user, r.json);
            for (SocketStandIn.Session admin : server.sessionsOf(w.admin)) {
                admin.send("P_WEARER_APPROVAL&" + imei + "&" + s.user + " asks to follow " + name(w));
            }
            s.send("R_C_WEARER&wait-for-approve&" + r.id() + "&waiting for the approval of the watch's admin");
            return;
        }
        if (w == null) {
            w = newWatch(imei);
        }
        for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
            String k = e.getKey();
            if (!TRANSIENT_KEYS.contains(k) && !RELATION_KEYS.contains(k) && !(e.getValue() instanceof JsonNull)) {
                w.wearer.add(k, e.getValue());
            }
        }
        if (withCode) {
            w.validationCode = null;
        }
        keepRelation(imei, s.user, r.json);
        join(w, s.user);
        reply(s, "R_C_WEARER", "0", r.id(), wearerFor(w, s.user).toString());
    }

    private void update(SocketStandIn.Session s, SocketStandIn.Request r) {
        WatchCommands.Watch w = own(s, r.str("imei"));
        if (w == null) {
            w = own(s, r.str("id"));
        }
        if (w == null) {
            reply(s, "R_U_WEARER", "1", r.id(), "watch not bound");
            return;
        }
        for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
            String k = e.getKey();
            if (!TRANSIENT_KEYS.contains(k) && !RELATION_KEYS.contains(k) && !(e.getValue() instanceof JsonNull)) {
                w.wearer.add(k, e.getValue());
            }
        }
        keepRelation(w.imei, s.user, r.json);
        reply(s, "R_U_WEARER", "0", r.id(), null);
    }

    private void query(SocketStandIn.Session s, SocketStandIn.Request r) {
        JsonArray list = new JsonArray();
        WatchCommands.Account a = commands.accounts.get(s.user);
        if (a != null) {
            for (String imei : a.imeis) {
                WatchCommands.Watch w = commands.watches.get(imei);
                if (w != null) {
                    list.add(wearerFor(w, s.user));
                }
            }
        }
        reply(s, "R_Q_WEARER", "0", r.id(), list.toString());
    }

    private void bindings(SocketStandIn.Session s, SocketStandIn.Request r) {
        WatchCommands.Watch w = own(s, r.str("imei"));
        if (w == null) {
            reply(s, "R_WEARER_GET_ALL_BINDINGS", "1", r.id(), "watch not bound");
            return;
        }
        JsonArray list = new JsonArray();
        for (String user : w.members) {
            list.add(memberEntry(w, user, true));
        }
        for (String user : pendingOf(w.imei)) {
            list.add(memberEntry(w, user, false));
        }
        JsonObject o = new JsonObject();
        o.addProperty("imei", w.imei);
        o.add("wearers", list);
        reply(s, "R_WEARER_GET_ALL_BINDINGS", "0", r.id(), o.toString());
    }

    private void approve(SocketStandIn.Session s, SocketStandIn.Request r) {
        WatchCommands.Watch w = own(s, r.str("imei"));
        String member = r.str("memberId");
        if (w == null || !s.user.equals(w.admin) || !pendingOf(w.imei).contains(member)) {
            reply(s, "R_WEARER_APPROVAL", "1", r.id(), "not allowed");
            return;
        }
        pendingOf(w.imei).remove(member);
        boolean approved = r.json.has("approval") && r.json.get("approval").getAsBoolean();
        String text;
        if (approved) {
            join(w, member);
            text = member + " now follows " + name(w);
        } else {
            Map<String, JsonObject> m = relations.get(w.imei);
            if (m != null) {
                m.remove(member);
            }
            text = member + " was refused for " + name(w);
        }
        reply(s, "R_WEARER_APPROVAL", "0", r.id(), text);
        for (SocketStandIn.Session other : server.sessionsOf(member)) {
            other.send("P_WEARER_APPROVAL_NOTICE&" + w.imei + "&" + text);
        }
    }

    /** "&id&wearerId" (the watch's id). */
    private void unbind(SocketStandIn.Session s, SocketStandIn.Request r) {
        WatchCommands.Watch w = own(s, r.field(1));
        if (w == null) {
            reply(s, "R_D_WEARER", "1", r.id(), "watch not bound");
            return;
        }
        if (s.user.equals(w.admin) && w.members.size() > 1) {
            reply(s, "R_D_WEARER", "TA001", r.id(), "the admin hands the watch to another member first");
            return;
        }
        w.members.remove(s.user);
        commands.accounts.get(s.user).imeis.remove(w.imei);
        if (s.user.equals(w.admin)) {
            w.admin = null;
        }
        reply(s, "R_D_WEARER", "0", r.id(), null);
    }

    /** "&9066&imei": the model and the relations (one flag per relation 0..5) taken on the watch. */
    private void trackerInfo(SocketStandIn.Session s, SocketStandIn.Request r) {
        String imei = r.field(1);
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        if (!imei.matches("\\d{15}")) {
            s.send("R_G_TRACKER_INFO&1&" + time + "&not a watch IMEI: " + imei);
            return;
        }
        WatchCommands.Watch w = commands.watches.get(imei);
        char[] taken = "000000".toCharArray();
        Map<String, JsonObject> m = relations.get(imei);
        if (w != null && m != null) {
            for (String user : w.members) {
                JsonObject rel = m.get(user);
                if (rel != null && rel.has("relationship")) {
                    int i = rel.get("relationship").getAsInt();
                    if (i >= 0 && i < taken.length) {
                        taken[i] = '1';
                    }
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("imei", imei);
        o.addProperty("productId", w != null && w.wearer.has("productId") ? w.wearer.get("productId").getAsString() : "KT01");
        o.addProperty("sVer", WatchCommands.SERVER_VERSION);
        o.addProperty("relationship", new String(taken));
        s.send("R_G_TRACKER_INFO&0&" + time + "&" + o);
    }

    // ---------------------------------------------------------------- helpers

    private List<String> pendingOf(String imei) {
        List<String> list = pending.get(imei);
        if (list == null) {
            list = new ArrayList<String>();
            pending.put(imei, list);
        }
        return list;
    }

    private WatchCommands.Watch byBindCode(String code) {
        for (WatchCommands.Watch w : commands.watches.values()) {
            if (code.equals(w.bindCode) && !code.equals(w.imei)) {
                return w;
            }
        }
        return null;
    }

    private WatchCommands.Watch newWatch(String imei) {
        WatchCommands.Watch w = new WatchCommands.Watch(imei);
        w.wearer.addProperty("id", String.valueOf(nextId++));
        w.wearer.addProperty("imei", imei);
        w.wearer.addProperty("name", imei.substring(imei.length() - 4));
        w.wearer.addProperty("productId", "KT01");
        w.wearer.add("areas", new JsonArray());
        commands.watches.put(imei, w);
        return w;
    }

    /** user follows the watch; the first one is its admin. */
    private void join(WatchCommands.Watch w, String user) {
        if (!w.members.contains(user)) {
            w.members.add(user);
        }
        if (w.admin == null) {
            w.admin = user;
        }
        WatchCommands.Account a = commands.accounts.get(user);
        if (a != null && !a.imeis.contains(w.imei)) {
            a.imeis.add(w.imei);
        }
    }

    private void keepRelation(String imei, String user, JsonObject request) {
        Map<String, JsonObject> m = relations.get(imei);
        if (m == null) {
            m = new HashMap<String, JsonObject>();
            relations.put(imei, m);
        }
        JsonObject rel = m.get(user);
        if (rel == null) {
            rel = new JsonObject();
            m.put(user, rel);
        }
        for (String k : RELATION_KEYS) {
            if (request.has(k) && !(request.get(k) instanceof JsonNull)) {
                rel.add(k, request.get(k));
            }
        }
    }

    /** The watch bound to the connection's account, by imei or wearer id. */
    private WatchCommands.Watch own(SocketStandIn.Session s, String imeiOrId) {
        WatchCommands.Account a = commands.accounts.get(s.user);
        if (a == null || imeiOrId == null || imeiOrId.length() == 0) {
            return null;
        }
        for (String imei : a.imeis) {
            WatchCommands.Watch w = commands.watches.get(imei);
            if (w != null && (imei.equals(imeiOrId) || imeiOrId.equals(w.wearer.get("id").getAsString()))) {
                return w;
            }
        }
        return null;
    }

    /** The watch as user sees it: the shared profile with user's own relation fields. */
    private JsonObject wearerFor(WatchCommands.Watch w, String user) {
        JsonObject o = w.wearer.deepCopy();
        o.addProperty("wearerId", o.get("id").getAsString());
        o.addProperty("isAdmin", user.equals(w.admin) ? 1 : 0);
        o.addProperty("enabled", true);
        Map<String, JsonObject> m = relations.get(w.imei);
        if (m != null && m.get(user) != null) {
            for (Map.Entry<String, JsonElement> e : m.get(user).entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    /** One member in the bindings list: the member's binding is named by its account. */
    private JsonObject memberEntry(WatchCommands.Watch w, String user, boolean enabled) {
        JsonObject o = new JsonObject();
        o.addProperty("id", user);
        o.addProperty("wearerId", user);
        o.addProperty("imei", w.imei);
        o.addProperty("name", name(w));
        o.addProperty("isAdmin", user.equals(w.admin) ? 1 : 0);
        o.addProperty("enabled", enabled);
        JsonObject member = new JsonObject();
        member.addProperty("id", user);
        o.add("member", member);
        o.addProperty("userMobile", user);
        o.addProperty("relationshipName", "");
        o.addProperty("relationship", 0);
        o.addProperty("relationshipPic", 0);
        Map<String, JsonObject> m = relations.get(w.imei);
        if (m != null && m.get(user) != null) {
            for (Map.Entry<String, JsonElement> e : m.get(user).entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    private static String name(WatchCommands.Watch w) {
        return w.wearer.has("name") ? w.wearer.get("name").getAsString() : w.imei;
    }

    private static void reply(SocketStandIn.Session s, String cmd, String status, String id, String data) {
        s.send(cmd + "&" + status + "&" + id + (data == null ? "" : "&" + data));
    }
}

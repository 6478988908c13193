// Stand-in for the app's long-socket server (not served): the health, steps and story-download commands, answered from the readings a run plays as the watch.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Handlers added to a SocketStandIn for the health screens and the story download:
 * <ul>
 * <li>Q_T_HEART_RATE, Q_T_BLOOD_OXYGEN: the readings played in the asked time range; scale "day"
 * gives every reading {t, v}, "week" and "month" give one {t, b (highest), s (lowest)} per day.</li>
 * <li>Q_T_BODY_TEMPERATURE: the temperatures played in the range, {t, v, u}.</li>
 * <li>M_S_T_HEALTH_SETTING saves the alarm values the app sends (limits, switches);
 * M_G_T_HEALTH_SETTING answers the defaults and, once something was saved, the watch's setting.</li>
 * <li>S_ACT_CFG / G_ACT_CFG: the daily step target; G_DAILY_ACTIVITY: the steps played per day.</li>
 * <li>M_DOWN_RESOURCE: stories sent to the watch to download, kept per watch (see {@link #resources}).</li>
 * <li>Q_BEHAVIOR_DATA: the watch's usage record of the asked day, {imei, i (day), ut, data: [{k, n,
 * t (times), d (seconds)}]}, or {} for a day without use; the watch sends it itself as P_BEHAVIOR.</li>
 * </ul>
 * Times in replies are "yyyyMMddHHmmss", as the app's parsers read them.
 *
 * <p>For tests and runs: {@code HealthStandIn health = HealthStandIn.install(socket);} then play
 * the watch with {@link #playHeartRate}, {@link #playBloodOxygen}, {@link #playTemperature},
 * {@link #playSteps}, {@link #playUsage} (then {@link #pushUsage}).
 */
public class HealthStandIn {

    static final String HEART_RATE = "heartRate";
    static final String BLOOD_OXYGEN = "bloodOxygen";
    static final String TEMPERATURE = "bodyTemperature";
    /** Per-watch settings keys (in WatchCommands.Watch.settings). */
    static final String KEY_HEALTH_SETTING = "HEALTH_SETTING";
    static final String KEY_STEPS_TARGET = "ACT_CFG";
    static final String KEY_RESOURCES = "DOWN_RESOURCE";

    private final SocketStandIn server;
    private final WatchCommands commands;
    /** imei -> kind -> (time ms -> value). */
    private final Map<String, Map<String, TreeMap<Long, Double>>> readings = new LinkedHashMap<String, Map<String, TreeMap<Long, Double>>>();
    /** imei -> (yyyyMMdd -> steps). */
    private final Map<String, TreeMap<String, Integer>> steps = new LinkedHashMap<String, TreeMap<String, Integer>>();
    /** imei -> (yyyyMMdd -> usage record). */
    private final Map<String, TreeMap<String, JsonObject>> usage = new LinkedHashMap<String, TreeMap<String, JsonObject>>();

    private HealthStandIn(SocketStandIn server) {
        this.server = server;
        this.commands = server.commands();
    }

    public static HealthStandIn install(SocketStandIn server) {
        HealthStandIn h = new HealthStandIn(server);
        h.register(server);
        return h;
    }

    // ---------------------------------------------------------------- the watch's side

    /** The watch measured a heart rate (beats per minute) at time. */
    public synchronized void playHeartRate(String imei, Date time, int bpm) {
        series(imei, HEART_RATE).put(time.getTime(), (double) bpm);
    }

    /** The watch measured the blood oxygen (percent) at time. */
    public synchronized void playBloodOxygen(String imei, Date time, int percent) {
        series(imei, BLOOD_OXYGEN).put(time.getTime(), (double) percent);
    }

    /** The watch measured the body temperature (degrees Celsius) at time. */
    public synchronized void playTemperature(String imei, Date time, double celsius) {
        series(imei, TEMPERATURE).put(time.getTime(), celsius);
    }

    /** The watch counted this many steps on day ("yyyyMMdd"). */
    public synchronized void playSteps(String imei, String day, int count) {
        TreeMap<String, Integer> m = steps.get(imei);
        if (m == null) {
            m = new TreeMap<String, Integer>();
            steps.put(imei, m);
        }
        m.put(day, count);
    }

    /**
     * The child used an app or function of the watch on day ("yyyyMMdd"): key as the watch names it
     * ("phone", "music", "clock", ...), the name it shows, times opened and seconds used, added to
     * what the day's record holds for that key.
     */
    public synchronized void playUsage(String imei, String day, String key, String name, int times, int seconds) {
        TreeMap<String, JsonObject> days = usage.get(imei);
        if (days == null) {
            days = new TreeMap<String, JsonObject>();
            usage.put(imei, days);
        }
        JsonObject record = days.get(day);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("imei", imei);
            record.addProperty("i", day);
            record.add("data", new JsonArray());
            days.put(day, record);
        }
        record.addProperty("ut", stamp(System.currentTimeMillis()));
        JsonObject entry = null;
        for (JsonElement e : record.getAsJsonArray("data")) {
            if (str(e.getAsJsonObject(), "k").equals(key)) {
                entry = e.getAsJsonObject();
            }
        }
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("k", key);
            entry.addProperty("n", name);
            entry.addProperty("t", 0);
            entry.addProperty("d", 0);
            record.getAsJsonArray("data").add(entry);
        }
        entry.addProperty("t", entry.get("t").getAsInt() + times);
        entry.addProperty("d", entry.get("d").getAsInt() + seconds);
    }

    /** The watch uploads its usage record of day (P_BEHAVIOR) to the accounts that follow it. */
    public void pushUsage(String imei, String day) {
        JsonArray records = new JsonArray();
        synchronized (this) {
            records.add(usageOf(imei, day));
        }
        server.pushToWatchUsers(imei, "P_BEHAVIOR&" + stamp(System.currentTimeMillis()) + "&" + records);
    }

    /** The stories sent to the watch (M_DOWN_RESOURCE), each {n: title, u: url, s: size}, oldest first. */
    public synchronized List<JsonObject> resources(String imei) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        WatchCommands.Watch w = commands.watches.get(imei);
        JsonElement e = w == null ? null : w.settings.get(KEY_RESOURCES);
        if (e != null) {
            for (JsonElement r : e.getAsJsonArray()) {
                out.add(r.getAsJsonObject());
            }
        }
        return out;
    }

    /** The alarm setting the app saved for the watch (M_S_T_HEALTH_SETTING), or null. */
    public synchronized JsonObject healthSetting(String imei) {
        WatchCommands.Watch w = commands.watches.get(imei);
        JsonElement e = w == null ? null : w.settings.get(KEY_HEALTH_SETTING);
        return e == null ? null : e.getAsJsonObject().deepCopy();
    }

    // ---------------------------------------------------------------- helpers

    private TreeMap<Long, Double> series(String imei, String kind) {
        Map<String, TreeMap<Long, Double>> byKind = readings.get(imei);
        if (byKind == null) {
            byKind = new LinkedHashMap<String, TreeMap<Long, Double>>();
            readings.put(imei, byKind);
        }
        TreeMap<Long, Double> m = byKind.get(kind);
        if (m == null) {
            m = new TreeMap<Long, Double>();
            byKind.put(kind, m);
        }
        return m;
    }

    /** The watch with this imei or wearer id if the connection's account is bound to it, else null. */
    private WatchCommands.Watch own(SocketStandIn.Session s, String imeiOrId) {
        WatchCommands.Account a = commands.accounts.get(s.user);
        if (a == null || imeiOrId == null) {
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

    private static JsonObject params(SocketStandIn.Request r) {
        return r.json != null && r.json.has("params") && r.json.get("params").isJsonObject()
                ? r.json.getAsJsonObject("params") : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** JSON-form reply: {"id", "cmd": "R_...", "code", "params"}. */
    private static void replyJson(SocketStandIn.Session s, SocketStandIn.Request r, String code, JsonObject params) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.str("id"));
        o.addProperty("cmd", "R_" + r.cmd);
        o.addProperty("code", code);
        o.addProperty("message", "0".equals(code) ? "" : "watch not bound");
        if (params != null) {
            o.add("params", params);
        }
        s.send(o.toString());
    }

    private static void reply(SocketStandIn.Session s, String cmd, String status, String id, String data) {
        s.send(cmd + "&" + status + "&" + id + (data == null ? "" : "&" + data));
    }

    /** "yyyy-MM-dd HH:mm:ss" as the app sends ranges; a missing or bad bound is open. */
    private static long bound(String text, long open) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            return open;
        }
    }

    private static String stamp(long ms) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(ms));
    }

    /** A JSON number: whole values without a fraction (72, not 72.0). */
    private static void addNumber(JsonObject o, String key, double v) {
        if (v == Math.rint(v)) {
            o.addProperty(key, (long) v);
        } else {
            o.addProperty(key, v);
        }
    }

    /** The readings of kind in [from, to]: one per reading for "day", else the day's highest and lowest. */
    private synchronized JsonArray rangeData(String imei, String kind, String scale, long from, long to) {
        JsonArray data = new JsonArray();
        TreeMap<Long, Double> m = series(imei, kind);
        Map<Long, Double> hits = m.subMap(from, true, to, true);
        if ("day".equals(scale)) {
            for (Map.Entry<Long, Double> e : hits.entrySet()) {
                JsonObject d = new JsonObject();
                d.addProperty("t", stamp(e.getKey()));
                addNumber(d, "v", e.getValue());
                data.add(d);
            }
            return data;
        }
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
        Map<String, double[]> days = new TreeMap<String, double[]>();
        for (Map.Entry<Long, Double> e : hits.entrySet()) {
            String day = dayFormat.format(new Date(e.getKey()));
            double[] bs = days.get(day);
            if (bs == null) {
                days.put(day, new double[]{e.getValue(), e.getValue()});
            } else {
                bs[0] = Math.max(bs[0], e.getValue());
                bs[1] = Math.min(bs[1], e.getValue());
            }
        }
        for (Map.Entry<String, double[]> e : days.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("t", e.getKey() + "000000");
            addNumber(d, "b", e.getValue()[0]);
            addNumber(d, "s", e.getValue()[1]);
            data.add(d);
        }
        return data;
    }

    private static JsonObject defaults() {
        JsonObject d = new JsonObject();
        d.addProperty("alarmBodyTemperature", false);
        d.addProperty("maxBodyTemperatureLimit", 37.3);
        d.addProperty("alarmBloodOxygen", false);
        d.addProperty("minBloodOxygenLimit", 90);
        d.addProperty("alarmHeartRate", false);
        d.addProperty("maxHeartRateLimit", 120);
        return d;
    }

    // ---------------------------------------------------------------- the table

    private void register(SocketStandIn server) {
        server.on("Q_T_HEART_RATE", healthQuery(HEART_RATE));
        server.on("Q_T_BLOOD_OXYGEN", healthQuery(BLOOD_OXYGEN));
        server.on("Q_T_BODY_TEMPERATURE", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                JsonObject p = params(r);
                WatchCommands.Watch w = own(s, str(p, "imei"));
                if (w == null) {
                    replyJson(s, r, "1", null);
                    return;
                }
                JsonArray data = new JsonArray();
                synchronized (HealthStandIn.this) {
                    long from = bound(str(p, "from"), Long.MIN_VALUE);
                    long to = bound(str(p, "to"), Long.MAX_VALUE);
                    for (Map.Entry<Long, Double> e : series(w.imei, TEMPERATURE).subMap(from, true, to, true).entrySet()) {
                        JsonObject d = new JsonObject();
                        d.addProperty("t", stamp(e.getKey()));
                        d.addProperty("v", e.getValue());
                        d.addProperty("u", "C");
                        data.add(d);
                    }
                }
                JsonObject out = new JsonObject();
                out.add("data", data);
                replyJson(s, r, "0", out);
            }
        });
        server.on("M_G_T_HEALTH_SETTING", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                WatchCommands.Watch w = own(s, str(params(r), "imei"));
                if (w == null) {
                    replyJson(s, r, "1", null);
                    return;
                }
                JsonObject out = new JsonObject();
                out.addProperty("imei", w.imei);
                out.add("default", defaults());
                JsonObject setting = healthSetting(w.imei);
                if (setting != null) {
                    out.add("setting", setting);
                }
                replyJson(s, r, "0", out);
            }
        });
        server.on("M_S_T_HEALTH_SETTING", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                JsonObject p = params(r);
                WatchCommands.Watch w = own(s, str(p, "imei"));
                if (w == null) {
                    replyJson(s, r, "1", null);
                    return;
                }
                synchronized (HealthStandIn.this) {
                    JsonElement old = w.settings.get(KEY_HEALTH_SETTING);
                    // a first save starts from the defaults, so the setting always holds every value
                    JsonObject setting = old == null ? defaults() : old.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : p.entrySet()) {
                        String k = e.getKey();
                        if (k.equals("imei") || e.getValue().isJsonNull()) {
                            continue;
                        }
                        if (k.endsWith("Limit")) {
                            // limits arrive as text; the app reads them back as numbers
                            try {
                                addNumber(setting, k, Double.parseDouble(e.getValue().getAsString()));
                            } catch (NumberFormatException ex) {
                                continue;
                            }
                        } else {
                            setting.add(k, e.getValue());
                        }
                    }
                    setting.addProperty("modifiedAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    w.settings.put(KEY_HEALTH_SETTING, setting);
                }
                replyJson(s, r, "0", null);
            }
        });
        server.on("S_ACT_CFG", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                WatchCommands.Watch w = own(s, r.str("wearerId"));
                if (w == null) {
                    reply(s, "R_S_ACT_CFG", "1", r.id(), "watch not bound");
                    return;
                }
                synchronized (HealthStandIn.this) {
                    w.settings.put(KEY_STEPS_TARGET, r.json.get("stepsTarget"));
                }
                reply(s, "R_S_ACT_CFG", "0", r.id(), null);
            }
        });
        server.on("G_ACT_CFG", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                WatchCommands.Watch w = own(s, r.field(1));
                if (w == null) {
                    reply(s, "R_G_ACT_CFG", "1", r.id(), "watch not bound");
                    return;
                }
                reply(s, "R_G_ACT_CFG", "0", r.id(), target(w).toString());
            }
        });
        server.on("G_DAILY_ACTIVITY", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                WatchCommands.Watch w = own(s, r.str("wearerId"));
                if (w == null) {
                    reply(s, "R_G_DAILY_ACTIVITY", "1", r.id(), "watch not bound");
                    return;
                }
                String from = r.str("dateFrom");
                String to = r.str("dateTo");
                JsonArray list = new JsonArray();
                synchronized (HealthStandIn.this) {
                    int stepsTarget = target(w).get("stepsTarget").getAsInt();
                    TreeMap<String, Integer> days = steps.get(w.imei);
                    if (days != null) {
                        for (Map.Entry<String, Integer> e : days.entrySet()) {
                            if ((from.length() > 0 && e.getKey().compareTo(from) < 0)
                                    || (to.length() > 0 && e.getKey().compareTo(to) > 0)) {
                                continue;
                            }
                            JsonObject d = new JsonObject();
                            d.addProperty("activityDate", e.getKey());
                            d.addProperty("steps", e.getValue());
                            d.addProperty("s", String.valueOf(e.getValue()));
                            d.addProperty("stepsTarget", stepsTarget);
                            list.add(d);
                        }
                    }
                }
                reply(s, "R_G_DAILY_ACTIVITY", "0", r.id(), list.toString());
            }
        });
        server.on("Q_BEHAVIOR_DATA", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                // {occurrenceDate: "yyyy-MM-dd HH:mm:ss", terminalKey: imei}
                WatchCommands.Watch w = own(s, r.str("terminalKey"));
                String date = r.str("occurrenceDate");
                if (w == null || date.length() < 10) {
                    reply(s, "R_Q_BEHAVIOR_DATA", "1", r.id(), "watch not bound");
                    return;
                }
                reply(s, "R_Q_BEHAVIOR_DATA", "0", r.id(), usageOf(w.imei, date.substring(0, 10).replace("-", "")).toString());
            }
        });
        server.on("M_DOWN_RESOURCE", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                WatchCommands.Watch w = own(s, r.str("imei"));
                if (w == null) {
                    reply(s, "R_M_DOWN_RESOURCE", "1", r.id(), "watch not bound");
                    return;
                }
                if (!r.json.has("resources") || !r.json.get("resources").isJsonArray()
                        || r.json.getAsJsonArray("resources").size() == 0) {
                    reply(s, "R_M_DOWN_RESOURCE", "1", r.id(), "no resources");
                    return;
                }
                synchronized (HealthStandIn.this) {
                    JsonElement old = w.settings.get(KEY_RESOURCES);
                    JsonArray all = old == null ? new JsonArray() : old.getAsJsonArray();
                    all.addAll(r.json.getAsJsonArray("resources"));
                    w.settings.put(KEY_RESOURCES, all);
                }
                reply(s, "R_M_DOWN_RESOURCE", "0", r.id(), null);
            }
        });
    }

    /** The usage record of day, or {} when the watch was not used that day. */
    private synchronized JsonObject usageOf(String imei, String day) {
        TreeMap<String, JsonObject> days = usage.get(imei);
        JsonObject record = days == null ? null : days.get(day);
        return record == null ? new JsonObject() : record.deepCopy();
    }

    private synchronized JsonObject target(WatchCommands.Watch w) {
        JsonElement t = w.settings.get(KEY_STEPS_TARGET);
        JsonObject o = new JsonObject();
        o.addProperty("wearerId", w.wearer.get("id").getAsString());
        o.addProperty("stepsTarget", t == null ? 10000 : t.getAsInt());
        return o;
    }

    private WatchCommands.Handler healthQuery(final String kind) {
        return new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                JsonObject p = params(r);
                WatchCommands.Watch w = own(s, str(p, "imei"));
                if (w == null) {
                    replyJson(s, r, "1", null);
                    return;
                }
                String scale = str(p, "scale");
                JsonObject out = new JsonObject();
                out.addProperty("scale", scale);
                out.add("data", rangeData(w.imei, kind, scale,
                        bound(str(p, "from"), Long.MIN_VALUE), bound(str(p, "to"), Long.MAX_VALUE)));
                replyJson(s, r, "0", out);
            }
        };
    }
}

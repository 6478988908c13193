// Stand-in for the app's long-socket server (not served): the map jobs' commands (locate now, history track,
// safe areas, circle fence, school/home guard) added to SocketStandIn through its command table.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Map commands of the long-socket stand-in. Build it on a running SocketStandIn; it adds (or
 * replaces) these handlers and keeps their state per watch:
 * <ul>
 * <li>CMD: answered with ACM; "cxwz" (locate now) makes the watch report its last position
 * again.</li>
 * <li>Q_LOCATION: the positions the watch reported on the day asked for (pageId yyyyMMdd000000),
 * as {"list":[{time yyMMddHHmmss, lat, lon, locateType}]}.</li>
 * <li>D_ALERT_AREA (the other ALERT_AREA commands are WatchCommands'), and the circle fence
 * C/U/Q_LOCATION_REMIND.</li>
 * <li>School/home guard: C/U/D_LOCATION_INFO, C/U/D_LOCATION_TIMES, Q_LOCATION_DATA,
 * C_PUSH_MESSAGE_HIS, Q_ALERT_PUSH_HIS.</li>
 * </ul>
 * The watch's side: pushPosition reports a position (TLD), records it for Q_LOCATION and, when
 * it takes the watch out of an enabled safe area or circle fence it was in, sends the accounts
 * the alert (P_ALERT_MSG, notice type 2) and the notice (P_TRACKER_NOTICE_TO_MEMBER type 2).
 */
public class MapStandIn {

    /** Notice type of a safe-area alert (the app's "electronic fence" notices). */
    public static final int NOTICE_FENCE = 2;

    private final SocketStandIn server;
    private final WatchCommands commands;
    /** imei -> reported positions {time, lat, lon, locateType}, oldest first. */
    private final Map<String, List<JsonObject>> track = new LinkedHashMap<String, List<JsonObject>>();
    /** imei -> circle fence (Q_LOCATION_REMIND form). */
    private final Map<String, JsonObject> fences = new LinkedHashMap<String, JsonObject>();
    /** imei -> guard places, guard times and guard log. */
    private final Map<String, JsonArray> places = new LinkedHashMap<String, JsonArray>();
    private final Map<String, JsonArray> times = new LinkedHashMap<String, JsonArray>();
    private final Map<String, JsonArray> logs = new LinkedHashMap<String, JsonArray>();
    /** area or fence id -> whether the watch's last position was inside it. */
    private final Map<String, Boolean> inside = new LinkedHashMap<String, Boolean>();
    private long nextId = 50000;

    public MapStandIn(SocketStandIn server) {
        this.server = server;
        this.commands = server.commands();
        register();
    }

    // ---------------------------------------------------------------- the watch's side

    /** The watch reports a position: TLD to its accounts, a point of today's track, area checks. */
    public void pushPosition(String imei, double lat, double lon) {
        synchronized (commands) {
            JsonObject point = new JsonObject();
            point.addProperty("time", now("yyMMddHHmmss"));
            point.addProperty("lat", lat);
            point.addProperty("lon", lon);
            point.addProperty("locateType", 0);
            synchronized (track) {
                List<JsonObject> list = track.get(imei);
                if (list == null) {
                    list = new ArrayList<JsonObject>();
                    track.put(imei, list);
                }
                list.add(point);
            }
            server.pushPosition(imei, lat, lon);
            checkAreas(imei, lat, lon);
        }
    }

    /** The positions recorded for a watch, oldest first. */
    public List<JsonObject> track(String imei) {
        synchronized (track) {
            List<JsonObject> list = track.get(imei);
            return list == null ? new ArrayList<JsonObject>() : new ArrayList<JsonObject>(list);
        }
    }

    private void checkAreas(String imei, double lat, double lon) {
        WatchCommands.Watch w = commands.watches.get(imei);
        if (w == null) {
            return;
        }
        String name = w.wearer.has("name") ? w.wearer.get("name").getAsString() : imei;
        for (JsonObject area : new ArrayList<JsonObject>(w.areas.values())) {
            if (!area.has("enabled") || !area.get("enabled").getAsBoolean()) {
                continue;
            }
            boolean in = insidePolygon(area, lat, lon);
            if (left(area.get("id").getAsString(), in)) {
                alert(w, name, area.has("name") ? area.get("name").getAsString() : "");
            }
        }
        JsonObject fence = fences.get(imei);
        if (fence != null && fence.get("enabled").getAsInt() == 1) {
            boolean in = distance(lat, lon, fence.get("latitude").getAsDouble(), fence.get("longitude").getAsDouble())
                    <= fence.get("distance").getAsDouble();
            if (left("fence" + fence.get("id").getAsString(), in)) {
                alert(w, name, fence.get("name").getAsString());
            }
        }
    }

    /** True when the watch was inside before and is outside now; remembers where it is. */
    private boolean left(String key, boolean in) {
        Boolean before = inside.put(key, in);
        return before != null && before && !in;
    }

    private void alert(WatchCommands.Watch w, String wearerName, String areaName) {
        String content = wearerName + " left " + areaName;
        JsonObject o = new JsonObject();
        o.addProperty("imei", w.imei);
        o.addProperty("type", String.valueOf(NOTICE_FENCE));
        o.addProperty("nType", NOTICE_FENCE);
        o.addProperty("name", wearerName);
        o.addProperty("wearerId", w.wearer.get("id").getAsString());
        o.addProperty("content", content);
        o.addProperty("occurrenceTime", now("yyyyMMddHHmmss"));
        server.pushToWatchUsers(w.imei, "P_ALERT_MSG&0&" + o);
        server.pushNotice(w.imei, NOTICE_FENCE, areaName, content);
    }

    /** Ray casting over the area's first geometry, points given as [latitude, longitude]. */
    private static boolean insidePolygon(JsonObject area, double lat, double lon) {
        JsonArray geometries = area.getAsJsonArray("geometries");
        if (geometries == null || geometries.size() == 0) {
            return false;
        }
        JsonArray pts = geometries.get(0).getAsJsonObject().getAsJsonArray("coordinates");
        boolean in = false;
        for (int i = 0, j = pts.size() - 1; i < pts.size(); j = i++) {
            double yi = pts.get(i).getAsJsonArray().get(0).getAsDouble();
            double xi = pts.get(i).getAsJsonArray().get(1).getAsDouble();
            double yj = pts.get(j).getAsJsonArray().get(0).getAsDouble();
            double xj = pts.get(j).getAsJsonArray().get(1).getAsDouble();
            if ((yi > lat) != (yj > lat) && lon < (xj - xi) * (lat - yi) / (yj - yi) + xi) {
                in = !in;
            }
        }
        return in;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // ---------------------------------------------------------------- map web APIs (HTTP)

    /**
     * The map web APIs the app calls over HTTP (Utils.getMapApiUrlStr()): Baidu reverse geocoding
     * answers the coordinates as the address ("lat,lng"); the Google place searches have no place
     * data here, so they answer empty lists and no details.
     */
    public static void serveMapApis(HttpStandIn http) {
        String api = "/map-api/";
        http.addEndpoint(api + "reverse_geocoding/v3/", r -> {
            String location = r.query.get("location") == null ? "" : r.query.get("location");
            String[] ll = location.split(",");
            JsonObject loc = new JsonObject();
            loc.addProperty("lat", ll.length == 2 ? Double.parseDouble(ll[0]) : 0);
            loc.addProperty("lng", ll.length == 2 ? Double.parseDouble(ll[1]) : 0);
            JsonObject component = new JsonObject();
            component.addProperty("city", "");
            component.addProperty("district", "");
            component.addProperty("street", location);
            component.addProperty("street_number", "");
            JsonObject result = new JsonObject();
            result.add("location", loc);
            result.addProperty("formatted_address", location);
            result.add("addressComponent", component);
            JsonObject o = new JsonObject();
            o.addProperty("status", 0);
            o.add("result", result);
            return HttpStandIn.Reply.json(o);
        });
        http.addEndpoint(api + "maps/api/place/autocomplete/json", r -> {
            JsonObject o = new JsonObject();
            o.add("predictions", new JsonArray());
            return HttpStandIn.Reply.json(o);
        });
        http.addEndpoint(api + "maps/api/place/nearbysearch/json", r -> {
            JsonObject o = new JsonObject();
            o.add("results", new JsonArray());
            return HttpStandIn.Reply.json(o);
        });
        http.addEndpoint(api + "maps/api/place/details/json", r -> HttpStandIn.Reply.json(new JsonObject()));
    }

    // ---------------------------------------------------------------- the table

    /** The watch bound to the connection's account, by imei or wearer id; null otherwise. */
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

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static void reply(SocketStandIn.Session s, SocketStandIn.Request r, String status, String data) {
        s.send("R_" + r.cmd + "&" + status + "&" + r.id() + (data == null ? "" : "&" + data));
    }

    /** The JSON array the list commands carry in their second field. */
    private static JsonArray arrayField(SocketStandIn.Request r) {
        JsonElement e = WatchCommands.json(r.field(1));
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonArray list(Map<String, JsonArray> map, String imei) {
        JsonArray a = map.get(imei);
        if (a == null) {
            a = new JsonArray();
            map.put(imei, a);
        }
        return a;
    }

    private static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id") && o.get("id").getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    private void register() {
        server.on("CMD", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                // CMD&<title + key + "_" + imei>&imei&kt*key*imei*...
                WatchCommands.Watch w = own(s, r.field(1));
                s.send("ACM&" + (w == null ? "1" : "0") + "&" + r.field(0));
                if (w != null && r.field(2).contains("*cxwz*") && w.lastData != null) {
                    JsonObject lct = w.lastData.getAsJsonObject("lct");
                    pushPosition(w.imei, lct.get("lat").getAsDouble(), lct.get("lon").getAsDouble());
                }
            }
        });
        server.on("Q_LOCATION", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                WatchCommands.Watch w = own(s, r.str("imei"));
                if (w == null) {
                    reply(s, r, "1", "watch not bound");
                    return;
                }
                // pageId yyyyMMddHHmmss: the day asked for is its yyMMdd part
                String day = r.str("pageId").length() >= 8 ? r.str("pageId").substring(2, 8) : now("yyMMdd");
                JsonArray points = new JsonArray();
                for (JsonObject p : track(w.imei)) {
                    if (p.get("time").getAsString().startsWith(day)) {
                        points.add(p);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("list", points);
                reply(s, r, "0", o.toString());
            }
        });
        server.on("D_ALERT_AREA", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                // JSON form: {id, cmd, memberID, versionData, para: {areaID}}
                String areaId = r.json.getAsJsonObject("para").get("areaID").getAsString();
                String id = r.json.has("id") ? r.json.get("id").getAsString() : "";
                for (String imei : commands.accounts.get(s.user).imeis) {
                    WatchCommands.Watch w = commands.watches.get(imei);
                    if (w != null && w.areas.remove(areaId) != null) {
                        JsonArray refs = w.wearer.getAsJsonArray("areas");
                        for (int i = refs.size() - 1; i >= 0; i--) {
                            if (refs.get(i).getAsJsonObject().get("id").getAsString().equals(areaId)) {
                                refs.remove(i);
                            }
                        }
                        inside.remove(areaId);
                        s.send("R_D_ALERT_AREA&0&" + id);
                        return;
                    }
                }
                s.send("R_D_ALERT_AREA&1&" + id + "&no such area");
            }
        });
        // the circle fence: one a watch
        WatchCommands.Handler fenceSet = new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                WatchCommands.Watch w = own(s, r.str("imei"));
                if (w == null) {
                    reply(s, r, "1", "watch not bound");
                    return;
                }
                JsonObject fence = r.json.deepCopy();
                JsonObject old = fences.get(w.imei);
                fence.addProperty("id", old != null ? old.get("id").getAsLong() : nextId++);
                fences.put(w.imei, fence);
                reply(s, r, "0", fence.toString());
            }
        };
        server.on("C_LOCATION_REMIND", fenceSet);
        server.on("U_LOCATION_REMIND", fenceSet);
        server.on("Q_LOCATION_REMIND", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                WatchCommands.Watch w = own(s, r.str("imei"));
                if (w == null) {
                    reply(s, r, "1", "watch not bound");
                    return;
                }
                JsonArray list = new JsonArray();
                if (fences.get(w.imei) != null) {
                    list.add(fences.get(w.imei));
                }
                JsonObject o = new JsonObject();
                o.addProperty("imei", w.imei);
                o.add("locationList", list);
                reply(s, r, "0", o.toString());
            }
        });
        // school/home guard: places, times, log
        guardList("LOCATION_INFO", places);
        guardList("LOCATION_TIMES", times);
        server.on("Q_LOCATION_DATA", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                // Q_LOCATION_DATA&id[&{imei, wearerId}]: every watch of the account without imei
                JsonArray data = new JsonArray();
                for (String imei : commands.accounts.get(s.user).imeis) {
                    if (r.json != null && r.str("imei").length() > 0 && !r.str("imei").equals(imei)) {
                        continue;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("imei", imei);
                    o.add("locationInfos", list(places, imei));
                    o.add("locationTimes", list(times, imei));
                    o.add("alertLogs", list(logs, imei));
                    o.addProperty("pushNewHomeSchool", "1");
                    data.add(o);
                }
                reply(s, r, "0", data.toString());
            }
        });
        server.on("C_PUSH_MESSAGE_HIS", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                WatchCommands.Watch w = own(s, r.str("imei"));
                if (w == null) {
                    reply(s, r, "1", "watch not bound");
                    return;
                }
                JsonObject log = r.json.deepCopy();
                log.addProperty("id", nextId++);
                log.add("occurrenceTime", log.get("tldTime"));
                list(logs, w.imei).add(log);
                reply(s, r, "0", null);
            }
        });
        server.on("Q_ALERT_PUSH_HIS", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                WatchCommands.Watch w = own(s, r.str("imei"));
                reply(s, r, "0", w == null ? "[]" : list(logs, w.imei).toString());
            }
        });
    }

    /** C_/U_/D_ + key: a per-watch list of objects each carrying its imei, kept by id. */
    private void guardList(final String key, final Map<String, JsonArray> store) {
        server.on("C_" + key, new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                JsonArray items = arrayField(r);
                for (JsonElement e : items) {
                    if (own(s, e.getAsJsonObject().get("imei").getAsString()) == null) {
                        reply(s, r, "1", "watch not bound");
                        return;
                    }
                }
                for (JsonElement e : items) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    item.addProperty("id", String.valueOf(nextId++));
                    item.addProperty("lastUpdatedTime", now("yyyyMMddHHmmss"));
                    list(store, item.get("imei").getAsString()).add(item);
                }
                reply(s, r, "0", null);
            }
        });
        server.on("U_" + key, new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                JsonArray items = arrayField(r);
                JsonArray updated = new JsonArray();
                for (JsonElement e : items) {
                    JsonObject item = e.getAsJsonObject();
                    WatchCommands.Watch w = own(s, item.get("imei").getAsString());
                    JsonObject old = w == null ? null : byId(list(store, w.imei), item.get("id").getAsString());
                    if (old == null) {
                        reply(s, r, "1", "no such item");
                        return;
                    }
                    for (Map.Entry<String, JsonElement> f : item.entrySet()) {
                        old.add(f.getKey(), f.getValue());
                    }
                    old.addProperty("lastUpdatedTime", now("yyyyMMddHHmmss"));
                    updated.add(old);
                }
                reply(s, r, "0", updated.toString());
            }
        });
        server.on("D_" + key, new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                for (JsonElement e : arrayField(r)) {
                    JsonObject item = e.getAsJsonObject();
                    WatchCommands.Watch w = own(s, item.get("imei").getAsString());
                    if (w != null) {
                        JsonArray l = list(store, w.imei);
                        JsonObject old = byId(l, item.get("id").getAsString());
                        if (old != null) {
                            l.remove(old);
                        }
                    }
                }
                reply(s, r, "0", null);
            }
        });
    }
}

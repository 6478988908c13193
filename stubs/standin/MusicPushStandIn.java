// Stand-in for the app's long-socket and HTTP servers (not served): the music the service pushes to a watch (Q_PUSH_MUSIC) and the detail page of each piece.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Q_PUSH_MUSIC answers one page of the music pushed to the watch, newest first, as
 * {count, url, data: [{id, title, sendTimer}]}; url is the HTTP stand-in's music-push/ address and
 * url + "/" + id gives {title, url, size, content} of one piece (MusicPushActivity).
 *
 * <p>For tests and runs: {@code MusicPushStandIn music = MusicPushStandIn.install(socket, http);}
 * then {@link #pushMusic} plays the service pushing a piece to the watch.
 */
public class MusicPushStandIn {

    private final WatchCommands commands;
    private final HttpStandIn http;
    /** imei -> pushed pieces, oldest first. */
    private final Map<String, List<JsonObject>> pushed = new LinkedHashMap<String, List<JsonObject>>();
    private final Map<String, JsonObject> byId = new LinkedHashMap<String, JsonObject>();
    private int nextId = 7000;

    private MusicPushStandIn(SocketStandIn server, HttpStandIn http) {
        this.commands = server.commands();
        this.http = http;
    }

    public static MusicPushStandIn install(SocketStandIn server, HttpStandIn http) {
        final MusicPushStandIn m = new MusicPushStandIn(server, http);
        server.on("Q_PUSH_MUSIC", new WatchCommands.Handler() {
            @Override
            public void handle(SocketStandIn.Session s, SocketStandIn.Request r) {
                m.query(s, r);
            }
        });
        http.addPrefixEndpoint("/music-push/", req -> m.detail(req.path.substring("/music-push/".length())));
        return m;
    }

    /** The service pushed a piece of music to the watch; returns its id. */
    public synchronized String pushMusic(String imei, String title, String content, String mp3Url, long size) {
        JsonObject o = new JsonObject();
        String id = String.valueOf(nextId++);
        o.addProperty("id", id);
        o.addProperty("title", title);
        o.addProperty("content", content);
        o.addProperty("url", mp3Url);
        o.addProperty("size", String.valueOf(size));
        o.addProperty("sendTimer", System.currentTimeMillis());
        List<JsonObject> list = pushed.get(imei);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            pushed.put(imei, list);
        }
        list.add(o);
        byId.put(id, o);
        return id;
    }

    private synchronized void query(SocketStandIn.Session s, SocketStandIn.Request r) {
        String imei = r.str("imei");
        WatchCommands.Account a = commands.accounts.get(s.user);
        if (a == null || !a.imeis.contains(imei)) {
            s.send("R_Q_PUSH_MUSIC&1&" + r.id() + "&watch not bound");
            return;
        }
        int page = Math.max(1, r.json.has("page") ? r.json.get("page").getAsInt() : 1);
        int size = Math.max(1, r.json.has("pageSize") ? r.json.get("pageSize").getAsInt() : 20);
        List<JsonObject> list = pushed.containsKey(imei) ? pushed.get(imei) : new ArrayList<JsonObject>();
        JsonArray data = new JsonArray();
        for (int i = list.size() - 1 - (page - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
            JsonObject item = new JsonObject();
            item.add("id", list.get(i).get("id"));
            item.add("title", list.get(i).get("title"));
            item.add("sendTimer", list.get(i).get("sendTimer"));
            data.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", list.size());
        o.addProperty("url", http.getBaseUrl() + "music-push");
        o.add("data", data);
        s.send("R_Q_PUSH_MUSIC&0&" + r.id() + "&" + o);
    }

    private synchronized HttpStandIn.Reply detail(String id) {
        JsonObject o = byId.get(id);
        if (o == null) {
            return HttpStandIn.Reply.notFound();
        }
        JsonObject d = new JsonObject();
        d.add("title", o.get("title"));
        d.add("url", o.get("url"));
        d.add("size", o.get("size"));
        d.add("content", o.get("content"));
        return HttpStandIn.Reply.json(d);
    }
}

// Stand-in for the app's long-socket server (not served): reads and writes the framing of
// com.teldalia.kt.loc.longsocket.protocol.Packet on 127.0.0.1 and answers from its own state.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.RSAPrivateKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Long-socket server for runs and tests. One thread per connection; WatchCommands holds the
 * command table (cmd -> handler) and the state the app gave (accounts, bound watches, settings).
 * <p>
 * Frames it reads, exactly as Packet.encode writes them:
 * <ul>
 * <li>1.0.2: "CWT" + length (4 bytes, little endian) + cmd + "&args" (+ bytes for SAU and
 * C_WEARER_AVATAR); the health/dial/video commands send only their JSON; the heartbeat is a bare
 * header with length 0.</li>
 * <li>Encrypted login: "REQ" + "CWT" + length + "REQ&1&version&" + RSA-encrypted JSON holding
 * username, password and the session's tripleDesKey.</li>
 * <li>Encrypted: 4 flag bytes (0x80 = 3DES) + "CWT" + length + cmd + 3DES(cmd + "&args"); the
 * length counts the flag bytes and the cipher text, not the plain cmd. Without the 3DES flag the
 * second part is cmd + "&args" in clear followed by the bytes. The health/dial/video commands send
 * no plain cmd: 4 flag bytes + "CWT" + length + 3DES(cmd + JSON).</li>
 * </ul>
 * Frames it writes: "CWT" + length + text (+ bytes), the whole body 3DES-encrypted with the
 * session's key after an encrypted login.
 */
public class SocketStandIn {

    /** Public half as in Utils.MODULUS / PUBLIC_EXPONENT; the private exponent stays here. */
    static final String RSA_MODULUS = "93501767595955263618352158357722469977630898273327720721939365380517854626909318340152590108735483257321767036174312512998213276021346689006501363014718416878386158406468728534226573176894312197454499049117215242427138243553949271246730446036117707456845558856150261673257796272465887201717374221457021033963";
    static final String RSA_PRIVATE_EXPONENT = "6722619724920902729293000445268905786572421573522135893339308934998552436058969864638280735956201796061769172749032768684065199148764600128151035636744939316434672725761490754070568538643879496362542001031024430599242480859324826871334982896814510145665907462747250678117682841545516622463109365638274300481";

    private final ServerSocket server;
    private final WatchCommands commands = new WatchCommands(this);
    final List<Session> sessions = new CopyOnWriteArrayList<Session>();
    /** Every request text received, in order ("cmd&args", binary parts left out). */
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean running = true;

    /** One parsed request: cmd, the '&' fields after it, the JSON among them, trailing bytes. */
    public static class Request {
        public String cmd;
        /** Fields after the cmd; for most requests fields[0] is the request id. */
        public String[] fields;
        /** The first field that is a JSON object (for JSON-form requests the whole body). */
        public JsonObject json;
        public byte[] payload = new byte[0];
        public String text;

        public String id() {
            return fields.length > 0 ? fields[0] : "";
        }

        public String field(int i) {
            return i < fields.length ? fields[i] : "";
        }

        public String str(String key) {
            return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
        }
    }

    /** One app connection. */
    public class Session {
        final Socket socket;
        final OutputStream out;
        /** 3DES key of an encrypted session; null for 1.0.2. */
        volatile String desKey;
        /** Account logged in on this connection. */
        public volatile String user;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        public boolean encrypted() {
            return desKey != null;
        }

        public void send(String text) {
            send(text, null);
        }

        /** Writes one frame; the bytes follow the text inside the same body. */
        public void send(String text, byte[] bytes) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] t = text.getBytes(StandardCharsets.UTF_8);
            body.write(t, 0, t.length);
            if (bytes != null) {
                body.write(bytes, 0, bytes.length);
            }
            byte[] b = body.toByteArray();
            if (desKey != null && b.length > 0) {
                b = des(Cipher.ENCRYPT_MODE, b, desKey);
            }
            try {
                synchronized (out) {
                    out.write(new byte[]{'C', 'W', 'T', (byte) b.length, (byte) (b.length >> 8),
                            (byte) (b.length >> 16), (byte) (b.length >> 24)});
                    out.write(b);
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /** The stand-in listening on each port: a new one on the same port ends the one before. */
    private static final java.util.Map<Integer, SocketStandIn> OPEN = new java.util.concurrent.ConcurrentHashMap<Integer, SocketStandIn>();

    /** Listens on 127.0.0.1; port 0 takes any free port (see getPort). */
    public SocketStandIn(int port) throws IOException {
        SocketStandIn before = port == 0 ? null : OPEN.remove(port);
        if (before != null) {
            before.stop();
        }
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        OPEN.put(server.getLocalPort(), this);
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "standin-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public SocketStandIn() throws IOException {
        this(0);
    }

    /**
     * Accounts shared with the HTTP stand-in: one registered, reset or cancelled over HTTP logs in
     * (or not) here, and a password changed here is the one HTTP checks.
     */
    public SocketStandIn(int port, StandInState state) throws IOException {
        this(port);
        commands.state = state;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        OPEN.remove(server.getLocalPort(), this);
        running = false;
        try {
            server.close();
        } catch (IOException e) {
        }
        for (Session s : sessions) {
            s.close();
        }
    }

    /** Adds the commands of every job (and their HTTP pages to http): the whole server, for runs. */
    public SocketStandIn withAllJobs(HttpStandIn http) {
        BindStandIn.register(this);
        new ChatStandIn(this, http);
        new MapStandIn(this);
        SettingsStandIn.install(this);
        HealthStandIn.install(this);
        MusicPushStandIn.install(this, http);
        SettingsStandIn.installHttp(http);
        InfoPagesStandIn.installHttp(http);
        SmStandIn.install(http);
        BabyTingStandIn.install(http);
        return this;
    }

    public WatchCommands commands() {
        return commands;
    }

    /** Adds or replaces a command handler; see WatchCommands.Handler. */
    public void on(String cmd, WatchCommands.Handler handler) {
        commands.on(cmd, handler);
    }

    public List<String> received() {
        synchronized (received) {
            return new ArrayList<String>(received);
        }
    }

    /** The last request text received for cmd, or null. */
    public String lastRequest(String cmd) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                String r = received.get(i);
                if (r.equals(cmd) || r.startsWith(cmd + "&") || r.contains("\"cmd\":\"" + cmd + "\"")) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Waits up to timeoutMs for a request of cmd; returns its text or null. */
    public String awaitRequest(String cmd, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            String r = lastRequest(cmd);
            if (r != null) {
                return r;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Connections logged in as user. */
    public List<Session> sessionsOf(String user) {
        List<Session> list = new ArrayList<Session>();
        for (Session s : sessions) {
            if (user != null && user.equals(s.user)) {
                list.add(s);
            }
        }
        return list;
    }

    /** True once a connection of user has logged in. */
    public boolean awaitLogin(String user, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (sessionsOf(user).isEmpty()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    // ---------------------------------------------------------------- state API (tests, runs)

    public void addAccount(String user, String password) {
        commands.addAccount(user, password);
    }

    /** Binds a watch to user (the first user bound is its admin); returns the wearer JSON. */
    public JsonObject bindWatch(String user, String imei, String name) {
        return commands.bindWatch(user, imei, name, null);
    }

    public JsonObject bindWatch(String user, String imei, String name, String productId) {
        return commands.bindWatch(user, imei, name, productId);
    }

    /** Binds a watch that reports these function numbers (FunctionPreUtil's) as its own. */
    public JsonObject bindWatch(String user, String imei, String name, int... functions) {
        commands.setFunctions(imei, functions);
        return commands.bindWatch(user, imei, name, null);
    }

    /** The function numbers of a model (productId), for its watches that have no list of their own. */
    public void setModelFunctions(String productId, int... functions) {
        commands.modelFunctions.put(productId, functions);
    }

    /** What the app last saved for a watch under key (the command without its S_/Q_/... prefix). */
    public JsonElement setting(String imei, String key) {
        return commands.setting(imei, key);
    }

    // ---------------------------------------------------------------- playing the watch

    /** Sends one frame to every connection of the accounts bound to imei. */
    public void pushToWatchUsers(String imei, String text) {
        for (String user : commands.usersOf(imei)) {
            for (Session s : sessionsOf(user)) {
                s.send(text);
            }
        }
    }

    /** The watch reports a position (TLD push, read by TrackerLDPush). */
    public void pushPosition(String imei, double lat, double lon, int power, int steps) {
        commands.pushPosition(imei, lat, lon, power, steps);
    }

    public void pushPosition(String imei, double lat, double lon) {
        commands.pushPosition(imei, lat, lon, 80, 0);
    }

    /** The watch reports a position whose fix it took minutes ago. */
    public void pushPosition(String imei, double lat, double lon, int minutesAgo) {
        commands.pushPosition(imei, lat, lon, 80, 0, new java.util.Date(System.currentTimeMillis() - minutesAgo * 60000L));
    }

    /** The watch raises SOS: a notice of type 13 (P_TRACKER_NOTICE_TO_MEMBER). */
    public void pushSos(String imei, double lat, double lon, String content) {
        commands.pushNotice(imei, WatchCommands.NOTICE_SOS, "SOS", content, lat, lon);
    }

    /** A notice of the given type (P_TRACKER_NOTICE_TO_MEMBER, read by TrackerNoticePush). */
    public void pushNotice(String imei, int type, String title, String content) {
        commands.pushNotice(imei, type, title, content, 0, 0);
    }

    /**
     * The watch sends a chat message (RAU, then SAU pieces and SAE once the app answers ARA).
     * type: "DF" voice (amr), "EI"/"DI" picture, ...; seconds: record length.
     */
    public String pushChat(String imei, String type, byte[] data, int seconds) {
        return commands.pushChat(imei, type, data, seconds);
    }

    /** Tells user's connections that the account logged in elsewhere (KOT). */
    public void kickOut(String user) {
        for (Session s : sessionsOf(user)) {
            s.send("KOT&" + user);
        }
    }

    // ---------------------------------------------------------------- connections and framing

    private void acceptLoop() {
        while (running) {
            try {
                final Socket socket = server.accept();
                final Session session = new Session(socket);
                sessions.add(session);
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(session);
                    }
                }, "standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void serve(Session session) {
        try {
            InputStream in = session.socket.getInputStream();
            while (running) {
                Request r = read(in, session);
                if (r == null) {
                    break;
                }
                received.add(r.text);
                commands.dispatch(session, r);
            }
        } catch (Exception e) {
            // garbage (e.g. a TLS hello) or a closed connection: drop it
        } finally {
            session.close();
        }
    }

    private static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(buf, off, n - off);
            if (r < 0) {
                throw new EOFException();
            }
            off += r;
        }
        return buf;
    }

    private static void expect(InputStream in, String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            if (readByte(in) != s.charAt(i)) {
                throw new IOException("not a Packet frame");
            }
        }
    }

    private static int readLength(InputStream in) throws IOException {
        byte[] b = readFully(in, 4);
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    /** Reads one frame; null at the end of the stream. */
    Request read(InputStream in, Session session) throws IOException {
        int first = in.read();
        if (first < 0) {
            return null;
        }
        if (first == 'C') {
            expect(in, "WT");
            int len = readLength(in);
            return parse(readFully(in, len));
        }
        if (first == 'R') {
            expect(in, "EQCWT");
            int len = readLength(in);
            return encryptedLogin(session, readFully(in, len));
        }
        if ((first & 0x3f) == 0) {
            expect(in, "\0\0\0CWT");
            int len = readLength(in);
            if ((first & 0x80) != 0) {
                return readEncrypted(in, session, len);
            }
            return readClear(in, len);
        }
        throw new IOException("not a Packet frame");
    }

    /** 3DES frame: the plain cmd (length unknown) then the cipher text of len - 4 bytes. */
    private Request readEncrypted(InputStream in, Session session, int len) throws IOException {
        if (session.desKey == null) {
            throw new IOException("encrypted frame before an encrypted login");
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] start = readFully(in, len - 4);
        // JSON-form commands (health, watch dial, network mode, function list, video) send no
        // plain cmd: the whole body is 3DES(cmd + JSON)
        byte[] whole = des(Cipher.DECRYPT_MODE, start, session.desKey);
        if (whole != null) {
            String text = new String(whole, StandardCharsets.UTF_8);
            int brace = text.indexOf('{');
            if (brace > 0 && text.substring(0, brace).matches("[A-Z0-9_]+")) {
                return parse(text.substring(brace).getBytes(StandardCharsets.UTF_8));
            }
        }
        buf.write(start, 0, start.length);
        buf.write(readByte(in));
        for (int k = 1; k <= 64; k++) {
            byte[] all = buf.toByteArray();
            String prefix = new String(all, 0, k, StandardCharsets.ISO_8859_1);
            if (prefix.matches("[A-Z0-9_]+")) {
                byte[] cipher = new byte[all.length - k];
                System.arraycopy(all, k, cipher, 0, cipher.length);
                byte[] plain = des(Cipher.DECRYPT_MODE, cipher, session.desKey);
                if (plain != null && new String(plain, StandardCharsets.UTF_8).startsWith(prefix)) {
                    return parse(plain);
                }
            }
            buf.write(readByte(in));
        }
        throw new IOException("undecodable frame");
    }

    /** Frame without 3DES (SAU, C_WEARER_AVATAR): cmd, then cmd + "&args" + bytes. */
    private Request readClear(InputStream in, int len) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = readByte(in)) != '&') {
            head.write(b);
            if (head.size() > 128) {
                throw new IOException("not a Packet frame");
            }
        }
        String doubled = new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
        String cmd = doubled.substring(0, doubled.length() / 2);
        byte[] rest = readFully(in, len - 5 - cmd.length());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] c = (cmd + "&").getBytes(StandardCharsets.ISO_8859_1);
        body.write(c, 0, c.length);
        body.write(rest, 0, rest.length);
        return parse(body.toByteArray());
    }

    /** "REQ&1&version&" + RSA blocks of the login JSON; the JSON's tripleDesKey keys the session. */
    private Request encryptedLogin(Session session, byte[] body) throws IOException {
        int amp = 0;
        int split = -1;
        for (int i = 0; i < body.length; i++) {
            if (body[i] == '&' && ++amp == 3) {
                split = i + 1;
                break;
            }
        }
        if (split < 0) {
            throw new IOException("bad login frame");
        }
        byte[] cipher = new byte[body.length - split];
        System.arraycopy(body, split, cipher, 0, cipher.length);
        JsonObject json = JsonParser.parseString(new String(rsaDecrypt(cipher), StandardCharsets.UTF_8)).getAsJsonObject();
        session.desKey = json.get("tripleDesKey").getAsString();
        Request r = new Request();
        r.cmd = "REQ";
        r.fields = new String(body, 0, split, StandardCharsets.UTF_8).substring(4).split("&");
        r.json = json;
        r.text = "REQ&" + json.toString();
        return r;
    }

    /** Splits a body: JSON form, or cmd&fields (+ bytes after the third '&' for SAU / C_WEARER_AVATAR). */
    static Request parse(byte[] body) {
        Request r = new Request();
        if (body.length == 0) {
            r.cmd = "";
            r.fields = new String[0];
            r.text = "";
            return r;
        }
        int textEnd = body.length;
        String head = new String(body, 0, Math.min(body.length, 16), StandardCharsets.ISO_8859_1);
        if (head.startsWith("SAU&") || head.startsWith("C_WEARER_AVATAR&")) {
            int amp = 0;
            for (int i = 0; i < body.length; i++) {
                if (body[i] == '&' && ++amp == 3) {
                    textEnd = i;
                    break;
                }
            }
            r.payload = new byte[Math.max(0, body.length - textEnd - 1)];
            System.arraycopy(body, Math.min(body.length, textEnd + 1), r.payload, 0, r.payload.length);
        }
        r.text = new String(body, 0, textEnd, StandardCharsets.UTF_8);
        if (r.text.startsWith("{")) {
            r.json = JsonParser.parseString(r.text).getAsJsonObject();
            r.cmd = r.json.has("cmd") ? r.json.get("cmd").getAsString() : "";
            r.fields = new String[0];
            return r;
        }
        String[] parts = r.text.split("&", -1);
        r.cmd = parts[0];
        r.fields = new String[parts.length - 1];
        System.arraycopy(parts, 1, r.fields, 0, r.fields.length);
        for (String f : r.fields) {
            if (f.startsWith("{")) {
                try {
                    r.json = JsonParser.parseString(f).getAsJsonObject();
                    break;
                } catch (Exception e) {
                    // not JSON after all
                }
            }
        }
        return r;
    }

    static byte[] des(int mode, byte[] data, String key) {
        try {
            byte[] raw = key.getBytes(StandardCharsets.UTF_8);
            byte[] k = new byte[24];
            for (int i = 0; i < k.length; i++) {
                k[i] = raw[i % raw.length];
            }
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(k, "DESede"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] rsaDecrypt(byte[] data) throws IOException {
        try {
            BigInteger n = new BigInteger(RSA_MODULUS);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new RSAPrivateKeySpec(n, new BigInteger(RSA_PRIVATE_EXPONENT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            int block = (n.bitLength() + 7) / 8;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += block) {
                byte[] p = cipher.doFinal(data, off, Math.min(block, data.length - off));
                out.write(p, 0, p.length);
            }
            return out.toByteArray();
        } catch (Exception e) {
            throw new IOException("login not encrypted with the stand-in's key", e);
        }
    }

    /** For runs: java standin.SocketStandIn port user:password[:imei:name] ... */
    public static void main(String[] args) throws Exception {
        SocketStandIn s = new SocketStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        for (int i = 1; i < args.length; i++) {
            String[] p = args[i].split(":");
            s.addAccount(p[0], p[1]);
            if (p.length >= 4) {
                s.bindWatch(p[0], p[2], p[3]);
            }
        }
        System.out.println("long-socket stand-in on 127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }
}

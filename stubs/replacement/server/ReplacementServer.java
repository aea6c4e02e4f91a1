// Plain stand-in (no library replaced): one local server in place of the app's servers that can't be had
// here: the CPP host (protobuf by Cmd), the GO_PHP host (protobuf by path and JSON), the GO host (JSON),
// and Qiniu's upload host, plus the images their replies name.
package replacement.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plain JDK HTTP server on a loopback port. URL forms (the paths the app's code builds; the host part is
 * replaced by the app's server setting):
 * <ul>
 * <li>GET /?cmd=N&amp;data=BASE64 (app_key, ts, sign ignored): protobuf request by Cmd, see {@link PbApi#cmd};</li>
 * <li>GET /v1.x/...?data=BASE64, POST and DELETE /v1.x/... with form field data=BASE64: protobuf by path;</li>
 * <li>GET, POST, PUT, DELETE /v2.0/...: JSON, identity from the uid/sid headers, see {@link JsonApi};</li>
 * <li>POST (any path) multipart/form-data with token, key, file: Qiniu form upload, see {@link Media#upload};</li>
 * <li>GET /img/NAME: uploaded images and placeholders of the seed's images; GET /share/KIND/ID: a share page.</li>
 * </ul>
 * Protobuf replies are the Base64 text of the reply message. Settings: replacement.server.port (18080),
 * replacement.server.host (the loopback address), replacement.seed (seed file), see also State and Xmpp.
 */
public final class ReplacementServer {
    private static HttpServer sServer;
    private static ExecutorService sExecutor;
    private static volatile State sState;
    private static volatile String sBase;

    private ReplacementServer() {
    }

    /** Starts on replacement.server.port (default 18080). */
    public static String start() throws IOException {
        return start(Integer.getInteger("replacement.server.port", 18080));
    }

    /**
     * Starts the server with a fresh state from the seed, unless it is already running; returns its base
     * URL, e.g. http://127.0.0.1:18080. Port 0 takes a free port.
     */
    public static synchronized String start(int port) throws IOException {
        if (sServer != null) {
            return sBase;
        }
        State state;
        try {
            state = State.load();
        } catch (Exception e) {
            throw new IOException("seed data not readable: " + e, e);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host()), port), 64);
        sState = state;
        server.createContext("/", ReplacementServer::handle);
        sExecutor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(sExecutor);
        server.start();
        sServer = server;
        sBase = "http://" + hostForUrl() + ":" + server.getAddress().getPort();
        return sBase;
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sExecutor.shutdownNow();
            sServer = null;
            sState = null;
            sBase = null;
        }
    }

    /** The base URL while running, else the one it would have on the configured port. */
    public static String baseUrl() {
        return sBase != null ? sBase : "http://" + hostForUrl() + ":" + Integer.getInteger("replacement.server.port", 18080);
    }

    /** The host the server binds to: replacement.server.host, else the loopback address. */
    static String host() {
        String h = System.getProperty("replacement.server.host");
        return h != null && h.length() > 0 ? h : InetAddress.getLoopbackAddress().getHostAddress();
    }

    private static String hostForUrl() {
        String h = host();
        return h.indexOf(':') >= 0 ? "[" + h + "]" : h;
    }

    /** The running server's state (for tests), or null. */
    public static State state() {
        return sState;
    }

    /** The verification code last issued for the mobile and not yet used (what the SMS would carry), or null. */
    public static String lastCode(String mobile) {
        State s = state();
        if (s == null) {
            return null;
        }
        synchronized (s) {
            return s.lastCode(mobile);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("replacement.server.port", 18080);
        System.out.println("replacement server at " + start(port));
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    /** A reply: status, content type, body and extra headers. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** What a dispatcher sees of a request. */
    static final class Req {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        String contentType;
        byte[] body;
        HttpExchange exchange;

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req();
            req.exchange = ex;
            req.method = ex.getRequestMethod().toUpperCase();
            req.path = ex.getRequestURI().getRawPath();
            req.query = params(ex.getRequestURI().getRawQuery());
            req.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            req.body = readAll(ex.getRequestBody());
            if (req.contentType != null && req.contentType.startsWith("application/x-www-form-urlencoded")) {
                req.form = params(req.bodyText());
            }
            State s = state();
            if (s == null) {
                reply = Reply.text(503, "stopped");
            } else {
                synchronized (s) {
                    reply = route(s, req);
                }
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException | IllegalArgumentException e) {
            reply = Reply.text(400, "request not readable: " + e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
            reply = Reply.text(500, String.valueOf(t));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        Map<String, java.util.List<String>> asWritten = asWritten(ex.getResponseHeaders());
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            asWritten.put(h.getKey(), new java.util.ArrayList<>(java.util.List.of(h.getValue())));
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) {
                out.write(reply.body);
            }
        }
    }

    /**
     * The map that the JDK server writes the reply headers from. Headers.set would send "X-Reqid" as
     * "X-reqid", and Qiniu's SDK matches "X-Reqid" exactly (no X-Reqid: "remote is not qiniu server").
     */
    @SuppressWarnings("unchecked")
    private static Map<String, java.util.List<String>> asWritten(com.sun.net.httpserver.Headers headers) {
        try {
            java.lang.reflect.Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            f.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) f.get(null);
            return (Map<String, java.util.List<String>>) unsafe.getObject(headers,
                    unsafe.objectFieldOffset(com.sun.net.httpserver.Headers.class.getDeclaredField("map")));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply route(State s, Req req) throws Exception {
        String p = req.path;
        if (req.contentType != null && req.contentType.startsWith("multipart/form-data") && "POST".equals(req.method)) {
            return Media.upload(s, req.contentType, req.body);
        }
        if (p.startsWith("/img/") && ("GET".equals(req.method) || "HEAD".equals(req.method))) {
            return Media.image(s, URLDecoder.decode(p, "UTF-8"));
        }
        if (p.startsWith("/share/")) {
            return JsonApi.share(s, p);
        }
        if (p.equals("/") && req.query.containsKey("cmd")) {
            int cmd;
            try {
                cmd = Integer.parseInt(req.query.get("cmd"));
            } catch (NumberFormatException e) {
                return Reply.text(400, "bad cmd");
            }
            return pb(PbApi.cmd(s, cmd, data(req.query.get("data"))));
        }
        if (p.startsWith("/v1.")) {
            String data = "GET".equals(req.method) ? req.query.get("data") : req.form.get("data");
            return pb(PbApi.path(s, req.method, p, data(data)));
        }
        if (p.startsWith("/v2.0/")) {
            return JsonApi.handle(s, req);
        }
        return Reply.text(404, "not served: " + req.method + " " + p);
    }

    private static byte[] data(String b64) {
        if (b64 == null) {
            return new byte[0];
        }
        return java.util.Base64.getMimeDecoder().decode(b64.replace(' ', '+'));
    }

    /** A protobuf reply as the Base64 text of its bytes; null means unknown Cmd or path. */
    private static Reply pb(byte[] message) {
        if (message == null) {
            return Reply.text(404, "unknown request");
        }
        return Reply.text(200, java.util.Base64.getEncoder().encodeToString(message));
    }

    static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                m.put(k, v);
            } catch (Exception e) {
                // a malformed pair is left out
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

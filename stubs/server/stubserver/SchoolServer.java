// Stand-in for the school's PHP backend and the central services (activation portal, licence
// portal, notification relay, news, SMS gateways), for tests and the start under Robolectric.
// One plain JDK HTTP server: HTTP on 127.0.0.1:80, HTTPS on 127.0.0.1:443 with the PKCS12
// keystore made by the build (system property stub.keystore, password changeit, alias stub).
// Every host the app names is mapped to 127.0.0.1 by stubs/hosts (-Djdk.net.hosts.file).
// Requests are routed by path; the school is told by its orgid, else by the Host header.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts at most once per JVM, and not at all when something already accepts connections on port
 * 80. It opens an HTTP listener on port 80 and, only when the keystore file exists, an HTTPS
 * listener on port 443; both share one single-thread daemon executor and the same exchange
 * handler. Each request is parsed into a Req. Its map p gathers query fields, then either
 * multipart text fields (file parts go to files), top-level JSON object fields, or url-encoded
 * body fields, and a later key replaces an earlier one. exchange looks up ROUTES by exact path,
 * then without a trailing slash, then OtherRoutes.fallback, and answers 404 when none matches. A
 * handler's result becomes a reply by its type: a Reply is sent as is, a byte[] gets a MIME type
 * chosen from the path, a Map or List becomes JSON, anything else becomes text, and a thrown
 * exception gives 500. The six route classes register only while ROUTES is empty.
 */
public final class SchoolServer {
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A reply with its own status and content type. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** One request: query, form, multipart and JSON body fields merged into p. */
    static final class Req {
        final String method;
        final String path;
        final String host;
        final boolean secure;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String body = "";
        Object json;

        Req(String method, String path, String host, boolean secure) {
            this.method = method;
            this.path = path;
            this.host = host;
            this.secure = secure;
        }

        /** The first of the named fields that is present, else "". */
        String get(String... names) {
            for (String n : names) {
                String v = p.get(n);
                if (v != null) return v;
            }
            return "";
        }
    }

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static final CountDownLatch STOP = new CountDownLatch(1);
    private static boolean started;

    private SchoolServer() {
    }

    static void route(String path, Handler h) {
        ROUTES.put(path, h);
    }

    /** Starts the server once per JVM; does nothing when something already answers on port 80. */
    public static synchronized void start() {
        if (started || answers()) return;
        try {
            Store.load();
            if (ROUTES.isEmpty()) {
                StartRoutes.register();
                SchoolRoutes.register();
                NotifyRoutes.register();
                OtherRoutes.register();
                TeacherRoutes.register();
                ParentRoutes.register();
            }
            ExecutorService pool = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "stub-school-server");
                t.setDaemon(true);
                return t;
            });
            InetAddress lo = InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1"));
            HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 50);
            http.createContext("/", SchoolServer::exchange);
            http.setExecutor(pool);
            HttpsServer https = null;
            Path ks = Paths.get(System.getProperty("stub.keystore", "target/stub-tls/server.p12"));
            if (Files.exists(ks)) {
                https = HttpsServer.create(new InetSocketAddress(lo, 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(ks)));
                https.createContext("/", SchoolServer::exchange);
                https.setExecutor(pool);
            } else {
                System.err.println("stub server: no keystore at " + ks.toAbsolutePath() + ", serving HTTP only");
            }
            HttpsServer tls = https;
            // The servers' dispatcher threads take the daemon flag of the thread that starts them.
            Thread starter = new Thread(() -> {
                http.start();
                if (tls != null) tls.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            started = true;
        } catch (BindException e) {
            System.err.println("stub server: port taken, assuming it already runs: " + e.getMessage());
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.err.println("stub server: answering on 127.0.0.1:80 and :443");
        STOP.await();
    }

    private static boolean answers() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 80), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static SSLContext sslContext(Path ks) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ks)) {
            store.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = parse(ex);
            Handler h = ROUTES.get(r.path);
            if (h == null && r.path.endsWith("/")) h = ROUTES.get(r.path.substring(0, r.path.length() - 1));
            if (h == null) h = OtherRoutes.fallback(r);
            if (Boolean.getBoolean("stub.verbose")) System.err.println("stub server: " + r.method + " " + r.host + r.path + " " + r.p);
            reply = h == null ? text(404, "Not Found: " + r.path) : toReply(h.handle(r), r.path);
        } catch (Exception e) {
            e.printStackTrace();
            reply = text(500, "error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static Reply text(int status, String s) {
        return new Reply(status, "text/html; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply toReply(Object o, String path) {
        if (o instanceof Reply) return (Reply) o;
        if (o instanceof byte[]) return new Reply(200, OtherRoutes.mime(path), (byte[]) o);
        if (o instanceof Map || o instanceof List) {
            return new Reply(200, "application/json; charset=UTF-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
        }
        return text(200, o == null ? "" : o.toString());
    }

    private static Req parse(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
        // A path that starts with "//" (NotyUrl + "/gcm/...") reads as an authority in a URI.
        String target = ex.getRequestURI().getScheme() == null ? ex.getRequestURI().toString()
            : ex.getRequestURI().getRawPath() + "?" + ex.getRequestURI().getRawQuery();
        int q = target.indexOf('?');
        String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
        Req r = new Req(ex.getRequestMethod(), decode(path), host, ex instanceof HttpsExchange);
        form(q < 0 ? null : target.substring(q + 1), r.p);
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            multipart(raw, type, r);
            return r;
        }
        r.body = new String(raw, StandardCharsets.UTF_8);
        String b = r.body.trim();
        if (b.startsWith("{") || b.startsWith("[")) {
            try {
                r.json = Json.read(b);
                if (r.json instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) r.json).entrySet()) {
                        Object v = e.getValue();
                        r.p.put(String.valueOf(e.getKey()), v instanceof String || v == null ? String.valueOf(v) : Json.write(v));
                    }
                }
            } catch (RuntimeException notJson) {
                r.json = null;
            }
        } else if (type.contains("form-urlencoded") || (type.isEmpty() && b.contains("="))) {
            form(r.body, r.p);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void multipart(byte[] raw, String type, Req r) {
        int at = type.indexOf("boundary=");
        if (at < 0) return;
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                r.files.put(m.group(1), bytes);
            } else {
                r.p.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}

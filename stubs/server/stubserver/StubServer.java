/*
 * Stand-in for every fixed host that the code names (see stubs/hosts): one in-process server on
 * 127.0.0.1:80 (http) and 127.0.0.1:443 (https, with the key that the build makes with keytool).
 * Requests are routed by Host header and path prefix to the stand-in of each backend.
 * Started once per test JVM and by the start command; not part of the app.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static final Map<String, HttpHandler> routes = new LinkedHashMap<>();
    private static boolean started;

    private StubServer() {
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() {
        if (started) return;
        route("report.analytics.example", "/sync_json/", NortaLorStub::handle);
        for (String host : UniversalSdkStub.HOSTS) route(host, UniversalSdkStub.PREFIX, UniversalSdkStub::handle);
        route("ad.juhe-sdk.example", "/", JuHeAdStub::handle);
        route(JuHeApiStub.HOST, "/", JuHeApiStub::handle);
        for (String path : new String[]{"/init", "/login"}) route(JuHeApiStub.HOST, path, JuHeUserStub::handle);
        route(GameResStub.HOST, "/", GameResStub::handle);
        for (String host : UniversalSdkStub.HOSTS) for (String e : new String[]{"spend_add", "order_query"}) route(host, UniversalSdkStub.PREFIX + e, SdkBillingStub::handle);
        for (String host : UniversalSdkStub.HOSTS) for (String e : new String[]{"idcard_change", "role_submit"}) route(host, UniversalSdkStub.PREFIX + e, SdkPlayerStub::handle);
        for (String host : UniversalSdkStub.HOSTS) for (String e : SdkAccountStub.ENDPOINTS) route(host, UniversalSdkStub.PREFIX + e, SdkAccountStub::handle);
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", StubServer::dispatch);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server cannot listen on 127.0.0.1:80/443", e);
        }
        started = true;
    }

    /** Sends requests for {@code host} whose path starts with {@code pathPrefix} to {@code handler}. */
    public static synchronized void route(String host, String pathPrefix, HttpHandler handler) {
        routes.put(host + pathPrefix, handler);
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        String target = host(ex) + ex.getRequestURI().getPath();
        HttpHandler best = null;
        int bestLength = -1;
        synchronized (StubServer.class) {
            for (Map.Entry<String, HttpHandler> e : routes.entrySet()) {
                if (target.startsWith(e.getKey()) && e.getKey().length() > bestLength) {
                    best = e.getValue();
                    bestLength = e.getKey().length();
                }
            }
        }
        try {
            if (best == null) reply(ex, 404, "{\"error\":\"no stand-in for " + target + "\"}");
            else best.handle(ex);
        } catch (RuntimeException e) {
            reply(ex, 500, "{\"error\":\"" + e + "\"}");
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** The host that the request names (Host header, without the port). */
    public static String host(HttpExchange ex) {
        return String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
    }

    /** The request body as UTF-8 text. */
    public static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(out);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Parses {@code a=1&b=2} (URL-encoded) into a map. */
    public static Map<String, String> form(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Answers with {@code code} and a UTF-8 JSON (or text) body. */
    public static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The lower-case hex digest ({@code algorithm}: MD5, SHA-256) of {@code text} as UTF-8. */
    public static String hex(String algorithm, String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signature the clients write: the digest of "k=v&..." over {@code params} sorted by key, plus {@code salt}. */
    public static String sign(String algorithm, Map<String, String> params, String salt) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return hex(algorithm, text + salt);
    }
}

/*
 * Stand-in for the UniversalSDK backend: https://sdk1001.sdk-main.example/sdk.php/{endpoint}, its backup host
 * sdk1001.sdk-sub.example and the debug host http://sdk-debug.example/sdk.php/{endpoint} (a sign-in and
 * billing service; not part of the app). This class reads requests the way BuildParameters writes them
 * (URL-safe base64 of a JSON object whose md5_sign is md5 of "k=v&..." over the sorted other keys plus the
 * game's salt), answers init (with the settings a test puts into `init`) and active. Other endpoints are
 * stand-ins of their own that route a longer prefix on HOSTS and reuse params / ok / fail.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class UniversalSdkStub {
    public static final String[] HOSTS = {"sdk1001.sdk-main.example", "sdk1001.sdk-sub.example", "sdk-debug.example"};
    public static final String PREFIX = "/sdk.php/";

    /** Signing salt of each game (game_appid); a request naming no registered game must be signed with "". */
    public static final Map<String, String> salts = new ConcurrentHashMap<>();
    /** Hosts that drop every connection unanswered, as an unreachable host would. */
    public static final Set<String> down = ConcurrentHashMap.newKeySet();
    /** The init answer (status, return_msg, version_code, verification_status, login_status, ...). */
    public static JSONObject init;
    /** Requests that passed the signature check, oldest first. */
    public static final List<Request> requests = new ArrayList<>();

    static {
        reset();
    }

    /** One accepted request: the host, the endpoint (path after /sdk.php/) and its decoded parameters. */
    public static final class Request {
        public final String host, endpoint;
        public final Map<String, String> params;

        Request(String host, String endpoint, Map<String, String> params) {
            this.host = host;
            this.endpoint = endpoint;
            this.params = params;
        }
    }

    private UniversalSdkStub() {
    }

    /** Back to the first state: default init answer, no salts, no hosts down, no requests, no accounts, orders or roles. */
    public static synchronized void reset() {
        salts.clear();
        down.clear();
        SdkAccountStub.reset();
        SdkBillingStub.reset();
        SdkPlayerStub.reset();
        synchronized (requests) {
            requests.clear();
        }
        init = new JSONObject(Map.ofEntries(Map.entry("status", 1), Map.entry("return_msg", "success"),
                Map.entry("logo", ""), Map.entry("icon_place", 30), Map.entry("activity_swith", 0), Map.entry("appid", ""),
                Map.entry("version_code", 0), Map.entry("version_url", "https://sdk1001.sdk-main.example/download/game.apk"),
                Map.entry("version_title", "发现新版本"), Map.entry("version_content", "修复已知问题"),
                Map.entry("child_account_description", ""), Map.entry("verification_status", 0), Map.entry("login_status", 1),
                Map.entry("register_status", 1), Map.entry("login_pact_status", "1"), Map.entry("register_pact_status", "1")));
    }

    /** The requests sent to {@code endpoint} so far. */
    public static List<Request> sent(String endpoint) {
        List<Request> list = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) {
                if (r.endpoint.equals(endpoint)) list.add(r);
            }
        }
        return list;
    }

    static void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        if (p == null) return;
        switch (endpoint(ex)) {
            case "init":
                reply(ex, init);
                break;
            case "active":
                ok(ex, new JSONObject());
                break;
            default:
                StubServer.reply(ex, 404, "{\"status\":0,\"return_msg\":\"no such endpoint\"}");
        }
    }

    /**
     * The request's parameters, signature checked and recorded; null when the request was answered already
     * (host down: connection dropped; bad data or signature: status 0).
     */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        String host = StubServer.host(ex);
        if (down.contains(host)) {
            ex.close();
            return null;
        }
        Map<String, String> p = decode(StubServer.body(ex));
        if (p == null) {
            fail(ex, "签名错误");
            return null;
        }
        synchronized (requests) {
            requests.add(new Request(host, endpoint(ex), p));
        }
        return p;
    }

    /** Decodes a request body or PayEntry transdata; null when it is malformed or wrongly signed. */
    public static Map<String, String> decode(String data) {
        try {
            JSONObject json = new JSONObject(new String(Base64.getUrlDecoder().decode(data.trim()), StandardCharsets.UTF_8));
            TreeMap<String, String> p = new TreeMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.equals("md5_sign")) p.put(key, json.getString(key));
            }
            String salt = salts.getOrDefault(String.valueOf(p.get("game_appid")), "");
            return StubServer.sign("MD5", p, salt).equals(json.getString("md5_sign")) ? p : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Answers status 1 with the fields of {@code data}. */
    public static void ok(HttpExchange ex, JSONObject data) throws IOException {
        try {
            reply(ex, new JSONObject(data.toString()).put("status", 1).put("return_msg", "success"));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Answers status 0 with {@code message}. */
    public static void fail(HttpExchange ex, String message) throws IOException {
        reply(ex, new JSONObject(Map.of("status", 0, "return_msg", message)));
    }

    private static void reply(HttpExchange ex, JSONObject answer) throws IOException {
        StubServer.reply(ex, 200, answer.toString());
    }

    static String endpoint(HttpExchange ex) {
        return ex.getRequestURI().getPath().substring(PREFIX.length());
    }
}

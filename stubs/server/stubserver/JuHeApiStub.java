/*
 * Stand-in for the JuHe API server (https://api.juhe-sdk.example/, the absolute URLs of the JuHe keys in
 * assets/universalSDKURL.json). Reads form POSTs the way JuheBuildParameters writes them: package_id added,
 * sign = sha256 of the sorted raw "k=v&..." pairs (sign left out) plus the package's JuHe_AppSecret.
 * Answers age_appropriate_tips/query and wangzhuan_activity/activity_detail with what a test puts into
 * ageTips and activity. Further JuHe endpoints are stand-ins that route a longer prefix on HOST and reuse
 * params / signed. Not part of the app.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class JuHeApiStub {
    public static final String HOST = "api.juhe-sdk.example";
    /** JuHe_AppSecret of each JuHe_Package_Id the server knows (the app's assets/juhe_config.xml). */
    public static final Map<String, String> secrets = new ConcurrentHashMap<>();
    /** The answers of age_appropriate_tips/query and wangzhuan_activity/activity_detail. */
    public static JSONObject ageTips, activity;
    /** Signed requests, oldest first: the path (without the leading /) and the form. */
    private static final List<Map.Entry<String, Map<String, String>>> requests = new ArrayList<>();

    static {
        reset();
    }

    private JuHeApiStub() {
    }

    /** Back to the first state: the app's package known, both answers "success": false, no requests. */
    public static synchronized void reset() {
        secrets.clear();
        secrets.put("2001", "8f14e45fceea167a5a36dedd4bea2543");
        ageTips = new JSONObject(Map.of("success", false, "message", "未配置适龄提示"));
        activity = new JSONObject(Map.of("success", false, "message", "活动未开启"));
        synchronized (requests) {
            requests.clear();
        }
    }

    /** The forms of the signed requests sent to {@code path} (e.g. "age_appropriate_tips/query"). */
    public static List<Map<String, String>> sent(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (requests) {
            for (Map.Entry<String, Map<String, String>> r : requests) {
                if (r.getKey().equals(path)) list.add(r.getValue());
            }
        }
        return list;
    }

    static void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        if (p == null) return;
        switch (ex.getRequestURI().getPath()) {
            case "/age_appropriate_tips/query" -> StubServer.reply(ex, 200, ageTips.toString());
            case "/wangzhuan_activity/activity_detail" -> StubServer.reply(ex, 200, activity.toString());
            default -> StubServer.reply(ex, 404, "{\"success\":false,\"message\":\"no such endpoint\"}");
        }
    }

    /** The request's form, sign checked and recorded; null when it was answered already ("签名错误"). */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.form(StubServer.body(ex));
        if (!signed(p)) {
            StubServer.reply(ex, 200, "{\"success\":false,\"message\":\"签名错误\"}");
            return null;
        }
        synchronized (requests) {
            requests.add(Map.entry(ex.getRequestURI().getPath().substring(1), p));
        }
        return p;
    }

    /** Whether {@code form} (decoded) carries a known package_id and the sign that its AppSecret gives. */
    public static boolean signed(Map<String, String> form) {
        String secret = secrets.get(String.valueOf(form.get("package_id")));
        TreeMap<String, String> sorted = new TreeMap<>(form);
        String sign = sorted.remove("sign");
        return secret != null && sign != null && StubServer.sign("SHA-256", sorted, secret).equals(sign);
    }
}

/*
 * Stand-in for the JuHe API server's user endpoints (https://api.juhe-sdk.example/init and /login; a sign-in
 * service, not rebuilt). Requests are read and sign-checked with JuHeApiStub.params, the way JuheBuildParameters
 * signs them.
 * - init: the package's serverid and channel_id (from `packages`); a package missing there is refused.
 * - login: a channel user (channel_id, channel_userid, channel_token) gets a JuHe user id, the same each time,
 *   and a new JuHe token; is_new is true the first time the server sees that user.
 * Not part of the app.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class JuHeUserStub {
    /** serverid and channel_id of each JuHe_Package_Id that the server has opened. */
    public static final Map<String, JSONObject> packages = new ConcurrentHashMap<>();
    /** JuHe user ids by "channel_id|channel_userid". */
    public static final Map<String, String> users = new ConcurrentHashMap<>();

    static {
        reset();
    }

    private JuHeUserStub() {
    }

    /** Back to the first state: the app's package opened (serverid 2, channel 39), no users. */
    public static void reset() {
        packages.clear();
        packages.put("2001", new JSONObject(Map.of("serverid", "2", "channel_id", "39")));
        users.clear();
    }

    static void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = JuHeApiStub.params(ex);
        if (p == null) return;
        JSONObject pkg = packages.get(p.get("package_id"));
        if (pkg == null) {
            answer(ex, null, "该游戏包未开通聚合服务");
        } else if (ex.getRequestURI().getPath().equals("/init")) {
            answer(ex, pkg, "success");
        } else if (!pkg.optString("channel_id").equals(p.get("channel_id")) || p.getOrDefault("channel_userid", "").isEmpty()
                || p.getOrDefault("channel_token", "").isEmpty()) {
            answer(ex, null, "渠道登录信息错误");
        } else {
            String key = p.get("channel_id") + "|" + p.get("channel_userid");
            boolean isNew = !users.containsKey(key);
            String id = users.computeIfAbsent(key, k -> "JH" + (100000 + users.size()));
            answer(ex, new JSONObject(Map.of("juhe_userid", id, "juhe_token", UUID.randomUUID().toString().replace("-", ""), "is_new", isNew)), "success");
        }
    }

    private static void answer(HttpExchange ex, JSONObject data, String message) throws IOException {
        Map<String, Object> answer = new HashMap<>(Map.of("success", data != null, "message", message));
        if (data != null) answer.put("data", data);
        StubServer.reply(ex, 200, new JSONObject(answer).toString());
    }
}

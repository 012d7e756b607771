/*
 * Stand-in for the UniversalSDK backend's player records (idcard_change and role_submit on UniversalSdkStub.HOSTS),
 * not part of the app. idcard_change checks the real name and the ID number (15 digits, or 17 digits and the
 * GB 11643 check character) and keeps the user's real-name record; role_submit needs a user, role and server and
 * keeps the role. A refusal is status 0 with a message.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SdkPlayerStub {
    /** Real-name records by user_id: "real_name idcard". */
    public static final Map<String, String> realNames = new ConcurrentHashMap<>();
    /** Roles submitted, oldest first (the role_submit parameters). */
    public static final List<Map<String, String>> roles = Collections.synchronizedList(new ArrayList<>());

    private SdkPlayerStub() {
    }

    public static void reset() {
        realNames.clear();
        roles.clear();
    }

    static void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = UniversalSdkStub.params(ex);
        if (p == null) return;
        if (ex.getRequestURI().getPath().endsWith("/idcard_change")) {
            String name = p.getOrDefault("real_name", "").trim();
            if (name.length() < 2) UniversalSdkStub.fail(ex, "请填写真实姓名");
            else if (!validIdCard(p.getOrDefault("idcard", ""))) UniversalSdkStub.fail(ex, "身份证号码无效");
            else {
                realNames.put(p.get("user_id"), name + " " + p.get("idcard"));
                UniversalSdkStub.ok(ex, new JSONObject());
            }
        } else if (blank(p.get("user_id")) || blank(p.get("role_id")) || blank(p.get("server_id"))) {
            UniversalSdkStub.fail(ex, "角色信息不完整");
        } else {
            roles.add(p);
            UniversalSdkStub.ok(ex, new JSONObject());
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean validIdCard(String id) {
        if (id.matches("\\d{15}")) return true;
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}

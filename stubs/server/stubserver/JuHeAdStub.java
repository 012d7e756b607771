/*
 * Stand-in for the JuHe ad-filter server (https://ad.juhe-sdk.example/, JuHeConstants.SJJH_NEW_AD_SERVER_URL),
 * which decides whether an ad-attribution event is reported to the media:
 * - check_new: body "data=<base64 payload>&sign=<sha256(base64 + secret)>", the base64 sent as it is. Checks the
 *   sign, decodes the payload and answers {"code":1} ("already counted") for an event (do=active|reg|login|pay)
 *   of a device or user that it has already seen, else {"code":0}.
 * - check_pay_method: plain form; {"code":"1"} (report) unless a test put the order in unreportedOrders.
 * - filter_pay: plain form (gid, user_name, order_id, amount); answers {"status":"1","data":[amounts]} with the
 *   amounts the server holds for that user (a test adds them with owe) plus this new order's, then forgets them;
 *   {"status":"0","data":[]} when it holds none.
 * Not part of the app.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class JuHeAdStub {
    /** The secret shared with the app (its JuHeConstants.SJJH_NEW_AD_API_SECRET). */
    private static final String SECRET = "c4ca4238a0b923820dcc509a6f75849b";
    /** Events already counted by check_new: do|gid|user or device|order. */
    public static final Set<String> seen = ConcurrentHashMap.newKeySet();
    /** Orders whose pay method is not reported (check_pay_method answers 0). */
    public static final Set<String> unreportedOrders = ConcurrentHashMap.newKeySet();
    /** Amounts held for gid|user_name, handed out by the next filter_pay. */
    public static final Map<String, List<String>> owed = new ConcurrentHashMap<>();
    /** Every request handled, as "path payload" (check_new payloads decoded), oldest first. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private static final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

    private JuHeAdStub() {
    }

    /** The server holds {@code amount} for the user, to be reported at the user's next filter_pay. */
    public static void owe(String gid, String user, String amount) {
        owed.computeIfAbsent(gid + "|" + user, k -> new ArrayList<>()).add(amount);
    }

    public static void clear() {
        seen.clear();
        unreportedOrders.clear();
        owed.clear();
        paidOrders.clear();
        requests.clear();
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = StubServer.body(ex);
        try {
            switch (path) {
                case "/check_new" -> checkNew(ex, body);
                case "/check_pay_method" -> {
                    Map<String, String> form = record(path, StubServer.form(body));
                    StubServer.reply(ex, 200, new JSONObject().put("code", unreportedOrders.contains(form.get("order_id")) ? "0" : "1").toString());
                }
                case "/filter_pay" -> filterPay(ex, record(path, StubServer.form(body)));
                default -> StubServer.reply(ex, 404, "{\"code\":404,\"msg\":\"not found\"}");
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void checkNew(HttpExchange ex, String body) throws IOException, org.json.JSONException {
        Map<String, String> raw = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) raw.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        String data = raw.getOrDefault("data", "");
        if (!StubServer.hex("SHA-256", data + SECRET).equals(raw.get("sign"))) {
            StubServer.reply(ex, 403, "{\"code\":-1,\"msg\":\"sign error\"}");
            return;
        }
        Map<String, String> p = record("/check_new", StubServer.form(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8)));
        String who = p.containsKey("user_name") ? "user " + p.get("user_name")
                : "device " + p.get("idfa") + "/" + p.get("oaid") + "/" + p.get("adid") + "/" + p.get("mac");
        boolean counted = !seen.add(p.get("do") + "|" + p.get("gid") + "|" + who + "|" + p.getOrDefault("order_id", ""));
        StubServer.reply(ex, 200, new JSONObject().put("code", counted ? 1 : 0).put("msg", counted ? "already counted" : "ok").toString());
    }

    private static void filterPay(HttpExchange ex, Map<String, String> form) throws IOException, org.json.JSONException {
        List<String> amounts = owed.computeIfAbsent(form.get("gid") + "|" + form.get("user_name"), k -> new ArrayList<>());
        if (paidOrders.add(form.get("order_id"))) amounts.add(form.get("amount"));
        JSONObject answer = new JSONObject().put("status", amounts.isEmpty() ? "0" : "1").put("data", new JSONArray(amounts));
        amounts.clear();
        StubServer.reply(ex, 200, answer.toString());
    }

    private static Map<String, String> record(String path, Map<String, String> payload) {
        requests.add(path + " " + payload);
        return payload;
    }
}

/*
 * Stand-in for the UniversalSDK backend's sign-in service (same hosts as UniversalSdkStub, /sdk.php/{endpoint}):
 * a plain account store in memory, not part of the app. Requests are read and signature-checked by
 * UniversalSdkStub.params; answers carry the fields that the SDK's Mappers read.
 * - accounts: user_login (account or bound phone + password, gives a new token), user_register, rapid_register
 *   (proposes a free account and password; the SDK then registers it), phone_register and phone_login (SMS code;
 *   an unknown phone gets an account), user_info, user_phone, forget_info, forget_pass;
 * - send_sms issues a 6-digit code per (type, phone), readable with code(); sms_ver, phone_login, phone_register
 *   and forget_pass use it up;
 * - sub-accounts: user/child_list (the main account first, pid "0"), user/child_register, user/child_login
 *   (needs the main account's current token);
 * - protocol: the agreement text (type 1 privacy, 2 user agreement).
 * A refusal (wrong password or code, a taken account or phone, ...) is status 0 with a message.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SdkAccountStub {
    public static final String[] ENDPOINTS = {"user_login", "phone_login", "send_sms", "sms_ver", "user_phone", "user_info",
            "rapid_register", "user_register", "phone_register", "protocol", "forget_info", "forget_pass", "user/child_"};
    private static final SecureRandom random = new SecureRandom();
    private static final List<Account> accounts = new ArrayList<>();
    /** The last code sent for type|phone. */
    private static final Map<String, String> codes = new HashMap<>();

    private static final class Account {
        final String id, account, pid;
        String password, phone, nickname, token;

        Account(String account, String password, String phone, String pid, String nickname) {
            this.id = String.valueOf(10001 + accounts.size());
            this.account = account;
            this.password = password;
            this.phone = phone;
            this.pid = pid;
            this.nickname = nickname;
        }

        JSONObject info() {
            return new JSONObject(Map.of("id", id, "account", account, "phone", phone));
        }
    }

    private SdkAccountStub() {
    }

    /** No accounts, no codes. */
    public static synchronized void reset() {
        accounts.clear();
        codes.clear();
    }

    /** Registers a main account (phone "" for none) and returns its user id. */
    public static synchronized String register(String account, String password, String phone) {
        return add(account, password, phone, "0", account).id;
    }

    /** The last SMS code sent for {@code type} (phone_login, register, verification, forget) to {@code phone}, or null. */
    public static synchronized String code(String type, String phone) {
        return codes.get(type + "|" + phone);
    }

    static void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = UniversalSdkStub.params(ex);
        if (p == null) return;
        Object answer;
        synchronized (SdkAccountStub.class) {
            try {
                answer = answer(UniversalSdkStub.endpoint(ex), p);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        if (answer instanceof String) UniversalSdkStub.fail(ex, (String) answer);
        else UniversalSdkStub.ok(ex, (JSONObject) answer);
    }

    /** The answer's fields, or the refusal's message. */
    private static Object answer(String endpoint, Map<String, String> p) throws JSONException {
        Account user = find(p.get("user_id"));
        String phone = p.getOrDefault("phone", "");
        switch (endpoint) {
            case "user_login":
                user = byName(p.get("account"));
                if (user == null) return "账号不存在";
                if (!user.password.equals(p.get("password"))) return "密码错误";
                return session(user);
            case "phone_login":
                if (!useCode("phone_login", phone, p.get("code"))) return "验证码错误";
                user = byName(phone);
                if (user == null) user = add(phone, "p" + digits(7), phone, "0", phone);
                return session(user).put("password", user.password);
            case "send_sms":
                if (!phone.matches("[0-9]{11}")) return "手机号格式错误";
                String type = p.get("type");
                if (type.equals("register") && byName(phone) != null) return "该手机号已注册";
                if (type.equals("forget") && user == null) user = byName(phone);
                if ((type.equals("verification") || type.equals("forget")) && (user == null || !phone.equals(user.phone))) {
                    return "该手机号未绑定此账号";
                }
                codes.put(type + "|" + phone, String.valueOf(100000 + random.nextInt(900000)));
                return new JSONObject();
            case "sms_ver":
                if (user == null || !phone.equals(user.phone)) return "该手机号未绑定此账号";
                return useCode("verification", phone, p.get("code")) ? new JSONObject() : "验证码错误";
            case "user_phone":
                if (user == null) return "账号不存在";
                return new JSONObject(Map.of("phone", user.phone, "account", user.account));
            case "user_info":
                return user == null ? "账号不存在" : user.info();
            case "rapid_register":
                String name;
                do {
                    name = "yk" + digits(6);
                } while (byName(name) != null);
                return new JSONObject().put("data", new JSONObject(Map.of("account", name, "password", "p" + digits(7))));
            case "user_register":
                if (byName(p.get("account")) != null) return "账号已存在";
                register(p.get("account"), p.get("password"), "");
                return new JSONObject();
            case "phone_register":
                if (byName(phone) != null) return "该手机号已注册";
                if (!useCode("register", phone, p.get("code"))) return "验证码错误";
                register(phone, p.get("password"), phone);
                return new JSONObject();
            case "protocol":
                String title = "1".equals(p.get("type")) ? "隐私协议" : "用户协议";
                return new JSONObject().put("data", "<p>" + title + "正文：请遵守游戏规则。</p>");
            case "forget_info":
                user = byName(p.get("account"));
                return user == null ? "账号不存在" : user.info();
            case "forget_pass":
                if (user == null) user = byName(phone);
                if (user == null || !phone.equals(user.phone)) return "该手机号未绑定此账号";
                if (!useCode("forget", phone, p.get("code"))) return "验证码错误";
                user.password = p.get("password");
                return new JSONObject();
            case "user/child_list":
                Account main = find(p.get("pid"));
                if (main == null) return "账号不存在";
                JSONArray list = new JSONArray();
                for (Account a : accounts) {
                    if (a == main || a.pid.equals(main.id)) {
                        list.put(new JSONObject(Map.of("account", a.account, "pid", a.pid, "user_id", a.id, "nickname", a.nickname)));
                    }
                }
                return new JSONObject().put("data", list);
            case "user/child_register":
                main = find(p.get("pid"));
                if (main == null) return "账号不存在";
                if (p.get("nickname").trim().isEmpty()) return "请输入小号名称";
                int n = 0;
                for (Account a : accounts) n += a.pid.equals(main.id) ? 1 : 0;
                add(main.account + "_" + (n + 1), "", "", main.id, p.get("nickname"));
                return new JSONObject();
            case "user/child_login":
                main = user == null ? null : user.pid.equals("0") ? user : find(user.pid);
                if (main == null || main.token == null || !main.token.equals(p.get("token"))) return "登录已失效，请重新登录";
                return new JSONObject(Map.of("user_id", user.id, "account", user.account));
            default:
                return "no such endpoint";
        }
    }

    private static Account add(String account, String password, String phone, String pid, String nickname) {
        Account a = new Account(account, password, phone, pid, nickname);
        accounts.add(a);
        return a;
    }

    private static JSONObject session(Account user) {
        user.token = digits(16);
        return new JSONObject(Map.of("user_id", user.id, "token", user.token));
    }

    private static boolean useCode(String type, String phone, String code) {
        return code != null && code.equals(codes.get(type + "|" + phone)) && codes.remove(type + "|" + phone) != null;
    }

    private static Account find(String id) {
        for (Account a : accounts) {
            if (a.id.equals(id)) return a;
        }
        return null;
    }

    /** The main account with this account name or bound phone. */
    private static Account byName(String name) {
        for (Account a : accounts) {
            if (a.pid.equals("0") && (a.account.equals(name) || !a.phone.isEmpty() && a.phone.equals(name))) return a;
        }
        return null;
    }

    private static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(random.nextInt(10));
        return s.toString();
    }
}

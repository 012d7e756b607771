package com.example.universalsdk.Utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * 同步 POST（调用方都在子线程）。SDK 接口的地址是接在 domain 后的路径，主域名不通时改用 subDomain；
 * 聚合接口的地址是完整地址。失败时返回 {"status":0,...} 或 {"success":false,...}，从不返回 null
 */
public class SendHttp {
    private static SendHttp instance;
    private HashMap<String, String> urlMap = new HashMap<>();

    public static SendHttp getInstance() {
        if (instance == null) {
            instance = new SendHttp();
        }
        return instance;
    }

    public HashMap<String, String> getUrlMap() {
        return urlMap;
    }

    public void setUrlMap(HashMap<String, String> urlMap) {
        this.urlMap = urlMap;
    }

    public JSONObject startPost(String url, String body) {
        try {
            if (url == null) {
                throw new IOException("未配置的接口");
            }
            try {
                return post(urlMap.get("domain") + url, body, "text/plain");
            } catch (IOException e) {
                if (urlMap.get("subDomain") == null || urlMap.get("subDomain").equals(urlMap.get("domain"))) {
                    throw e;
                }
                return post(urlMap.get("subDomain") + url, body, "text/plain");
            }
        } catch (Exception e) {
            return failure("status", 0, "return_msg", "网络请求失败：" + e.getMessage());
        }
    }

    public JSONObject startJuHePost(String url, String body) {
        try {
            if (url == null) {
                throw new IOException("未配置的接口");
            }
            return post(url, body, "application/x-www-form-urlencoded");
        } catch (Exception e) {
            return failure("success", false, "message", "网络请求失败：" + e.getMessage());
        }
    }

    private JSONObject post(String url, String body, String type) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type + ";charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    response.write(buffer, 0, n);
                }
            }
            return new JSONObject(response.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    private JSONObject failure(String flagKey, Object flag, String messageKey, String message) {
        JSONObject result = new JSONObject();
        try {
            result.put(flagKey, flag).put(messageKey, message);
        } catch (Exception ignored) {
        }
        return result;
    }
}

package com.example.universalsdk.Utils;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数：公共参数 + 本次参数，按键排序后 k=v&... 接上 salt 取 md5 作为 md5_sign，
 * 整体 JSON 做 URL 安全的 Base64（无填充），既是 POST 内容也是支付页的 transdata
 */
public class BuildParameters {
    private static BuildParameters instance;
    private final HashMap<String, String> localMap = new HashMap<>();
    private String salt = "";

    public static BuildParameters getInstance() {
        if (instance == null) {
            instance = new BuildParameters();
        }
        return instance;
    }

    public HashMap<String, String> getLocalMap() {
        return localMap;
    }

    public void setSalt(String salt) {
        this.salt = salt == null ? "" : salt;
    }

    public String startBuild(Map<String, String> params) {
        TreeMap<String, String> all = new TreeMap<>();
        for (Map<String, String> map : new Map[]{localMap, params}) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getValue() != null) {
                    all.put(entry.getKey(), entry.getValue());
                }
            }
        }
        StringBuilder signText = new StringBuilder();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            signText.append(signText.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        JSONObject json = new JSONObject(all);
        try {
            json.put("md5_sign", md5(signText + salt));
        } catch (Exception ignored) {
        }
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static String md5(String text) {
        return hex("MD5", text);
    }

    public static String hex(String algorithm, String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

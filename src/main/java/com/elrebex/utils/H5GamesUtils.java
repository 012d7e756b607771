package com.elrebex.utils;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * H5 游戏配置 (assets/h5game_config.json) 与工具方法
 */
public class H5GamesUtils {

    //游戏地址, 已带查询串 (加载时接 &time=)
    public static String GAME_URL;
    //资源域名与资源路径 (以 / 开头和结尾), 该路径下的资源缓存在本地
    public static String URL_DOMAIN;
    public static String RESOURCE_PATH;
    public static String Game_ID;
    public static String Game_Channel_Type;

    /**
     * 读取游戏配置, 文件缺失或内容错误时返回 false
     */
    public static boolean initGameConfig(Context context) {
        try (InputStream in = context.getAssets().open("h5game_config.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int len; (len = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, len);
            }
            JSONObject config = new JSONObject(out.toString("UTF-8"));
            GAME_URL = config.getString("GAME_URL");
            URL_DOMAIN = config.getString("URL_DOMAIN");
            RESOURCE_PATH = config.getString("RESOURCE_PATH");
            Game_ID = config.getString("Game_ID");
            Game_Channel_Type = config.getString("Game_Channel_Type");
            return true;
        } catch (Exception e) {
            LogUtil.i("读取游戏配置错误: " + e);
            return false;
        }
    }

    //资源地址前缀, 如 https://res.game.example/res/
    public static String getResourcePrefix() {
        return "https://" + URL_DOMAIN + RESOURCE_PATH;
    }

    public static String md5(String str) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8))) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

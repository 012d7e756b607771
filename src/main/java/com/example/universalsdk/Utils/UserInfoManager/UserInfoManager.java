package com.example.universalsdk.Utils.UserInfoManager;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.universalsdk.Mapper.StoreUserInfoMapper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 本机保存的登录账号（账号、密码、最后登录时间）
 */
public class UserInfoManager {
    private static UserInfoManager instance;
    private SharedPreferences settings;

    public static UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    public void init(Context context) {
        settings = context.getSharedPreferences("com.universalSDK.accounts", Context.MODE_PRIVATE);
    }

    /**
     * 保存账号，同名账号被替换并记为最新登录；后四项附加字段调用方都传空，不保存
     */
    public synchronized void addNormalUserInfo(String username, String password, String extra1, String extra2, String extra3, String extra4) {
        JSONArray accounts = withoutUser(username);
        try {
            accounts.put(new JSONObject().put("username", username).put("password", password).put("logintime", System.currentTimeMillis()));
        } catch (Exception ignored) {
        }
        settings.edit().putString("accounts", accounts.toString()).apply();
    }

    public synchronized void deleteUserInfo(String username) {
        settings.edit().putString("accounts", withoutUser(username).toString()).apply();
    }

    public synchronized ArrayList<StoreUserInfoMapper> getAllUserInfo() {
        ArrayList<StoreUserInfoMapper> list = new ArrayList<>();
        JSONArray accounts = withoutUser(null);
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject item = accounts.optJSONObject(i);
            list.add(new StoreUserInfoMapper(item.optString("username"), item.optString("password"), item.optLong("logintime")));
        }
        return list;
    }

    private JSONArray withoutUser(String username) {
        JSONArray result = new JSONArray();
        try {
            JSONArray accounts = new JSONArray(settings.getString("accounts", "[]"));
            for (int i = 0; i < accounts.length(); i++) {
                if (!accounts.getJSONObject(i).optString("username").equals(username)) {
                    result.put(accounts.getJSONObject(i));
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }
}

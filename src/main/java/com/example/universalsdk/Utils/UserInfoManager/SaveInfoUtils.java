/*
 * Keeps SDK flags and small per-user records in one private SharedPreferences file, reached
 * through a shared instance that is built on first use from the SDK's universal context. Several
 * methods check and mark in one call: they read a key, write a marker if it is missing, and report
 * "first", so later calls see the marker. The default-sub-account map and the remote-login map are
 * each stored as one JSON object string under a single key, which is parsed, changed and written
 * back whole. Saving, removing and listing accounts are handed to UserInfoManager, and the list is
 * filtered and sorted before it is returned.
 */
package com.example.universalsdk.Utils.UserInfoManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Mapper.StoreUserInfoMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONObject;

public class SaveInfoUtils {
    /**
     * Created on the first getInstance call, so CommonStatus must already have its SDK resources
     * and context set up by then.
     */
    private static SaveInfoUtils instance;

    public static SaveInfoUtils getInstance() {
        if (instance == null) {
            instance = new SaveInfoUtils(CommonStatus.getInstance().getSdkResources().getUniversalContext());
        }
        return instance;
    }

    private final SharedPreferences settings;

    /**
     * 是否是第一次询问权限
     * @return boolean
     */
    public boolean isFirstPermission() {
        // Returns true only on the first call, because that call stores "1"; every later call
        // finds the key and returns false.
        String userInfo = settings.getString("isFirstPermission", null);
        if (userInfo == null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("isFirstPermission", "1");
            editor.apply();
            return true;
        }
        return false;
    }

    /**
     * 保存唯一设备码
     * @param deviceId String
     */
    public void setDeviceId(String deviceId) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("universalDeviceId", deviceId);
        editor.apply();
    }


    /**
     * 获取唯一设备码
     * @return String
     */
    public String getDeviceId() {
        // A stored empty string is turned into null, so callers only need a null check to know no
        // device id exists.
        String deviceId = settings.getString("universalDeviceId", null);
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = null;
        }
        return deviceId;
    }

    /**
     * 获取Hume系统的渠道号
     *
     * @return String
     */
    public String getHumeChannelId() {
        String channelId = settings.getString("HumeChannelId", null);
        if (channelId == null || channelId.isEmpty()) {
            channelId = null;
        }
        return channelId;
    }

    /**
     * 保存Hume系统渠道号
     */
    public void setHumeChannelId(String channelId) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("HumeChannelId", channelId);
        editor.apply();
    }

    /**
     * 删除父账号关联的默认子账号
     *
     * @param pid pid
     */
    public void removeDefaultSubAccount(String pid) {
        String defaultSub = settings.getString("defaultSubAccount", null);
        /**
         * 当默认子账号集合不为空时---存在
         */
        if (!(defaultSub == null || defaultSub.isEmpty())) {
            try {
                JSONObject defaultSubJson = new JSONObject(defaultSub);
                // The pid is kept with an empty value rather than removed; getDefaultSubAccount
                // treats an empty value as no account, so this clears it. If no map is stored yet,
                // or the stored text does not parse, nothing is written.
                defaultSubJson.put(pid, "");
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("defaultSubAccount", defaultSubJson.toString());
                editor.apply();

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 存储默认子账号
     *
     * @param pid   父账号标识号
     * @param chdId 子账号标识
     */
    public void setDefaultSubAccount(String pid, String chdId) {
        //获取默认子账号
        String defaultSub = settings.getString("defaultSubAccount", null);
        try {
            /**
             * 当默认子账号集合不为空时---存在
             */
            if (!(defaultSub == null || defaultSub.isEmpty())) {
                JSONObject defaultSubJson = new JSONObject(defaultSub);
                defaultSubJson.put(pid, chdId);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("defaultSubAccount", defaultSubJson.toString());
                editor.apply();
            }/**
             * 当默认子账号集合为空时---不存在
             */
            else {
                JSONObject defaultSubJson = new JSONObject();
                defaultSubJson.put(pid, chdId);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("defaultSubAccount", defaultSubJson.toString());
                editor.apply();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 获取默认子账号
     *
     * @param pid 父账号标识
     */
    public String getDefaultSubAccount(String pid) {
        //获取默认子账号集合
        String defaultSub = settings.getString("defaultSubAccount", null);
        String chId = null;
        try {
            /**
             * 当默认子账号的集合为空时---不存在
             */
            if (defaultSub == null || defaultSub.isEmpty()) {
                return null;
            }
            /**
             * 默认子账号集合不为空时---存在
             */
            else {
                JSONObject defaultSubJson = new JSONObject(defaultSub);
                // JSONObject.getString throws when pid is absent; the exception is caught, chId
                // stays null and null is returned below.
                chId = defaultSubJson.getString(pid);
                if (chId == null | chId.isEmpty()) {
                    return null;
                } else {
                    return chId;
                }
            }
        } catch (Exception ignored) {
        }
        return chId;
    }

    /**
     * 判断激活过没有
     *
     * @return boolean
     */
    public Boolean isActive() {
        // The first call returns false and stores "true". Any stored value other than "true" is
        // also replaced and reported as false, so only later calls return true.
        String userInfo = settings.getString("isActive", null);
        if (userInfo == null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("isActive", "true");
            editor.apply();
            return false;
        } else {
            if (userInfo.equals("true")) {
                return true;
            } else {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("isActive", "true");
                editor.apply();
                return false;
            }
        }
    }

    /**
     * 判断今天有没有展示过浮标动画
     *
     * @return 保存浮标栏显示
     */
    public Boolean isTodayShowCorner() {
        // Only day, month and year are stored, so the value changes once per calendar day.
        // Example: the first call today returns true and stores today's date, a second call today
        // returns false, and the first call tomorrow returns true again.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new
                SimpleDateFormat("dd/MM/yyyy");
        String NowDate = sdf.format(new Date());
        String userInfo = settings.getString("todayForCorner", null);
        if (userInfo == null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("todayForCorner", NowDate);
            editor.apply();
            return true;
        } else {
            if (userInfo.equals(NowDate)) {
                return false;
            } else {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("todayForCorner", NowDate);
                editor.apply();
                return true;
            }
        }
    }

    /**
     * 判断用户是不是第一次支付
     *
     * @return Boolean
     */
    public Boolean isUserFirstPay(String userAccount) {
        // Each account gets its own key with a "+pay" suffix, e.g. "user1" becomes "user1+pay".
        // Only the first call for that account returns true.
        String userInfo = settings.getString(userAccount + "+pay", null);
        if (userInfo == null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(userAccount + "+pay", "11");
            editor.apply();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否手机上第一次打开app
     */
    public Boolean isFirstOpenApp() {
        String userInfo = settings.getString("AppFirst", null);
        System.out.println("是否第一次打开app");
        System.out.println(userInfo);
        // A missing key stores "false" and returns true. A stored "false" is written again and
        // returns false. Any other stored value returns true and is left unchanged.
        if (userInfo == null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("AppFirst", "false");
            editor.apply();
            return true;
        } else {
            if (userInfo.equals("false")) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("AppFirst", "false");
                editor.apply();
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 是不是远程登录
     *
     * @param userName String
     * @return Boolean
     */
    public Boolean isRemoteLogin(String userName) {
        JSONObject userJsonInfo = null;
        try {
            String userInfo = settings.getString("userFirst", null);
            System.out.println(userInfo);
            if (userInfo == null) {
                userJsonInfo = new JSONObject();
            } else {
                userJsonInfo = new JSONObject(userInfo);
                System.out.println(userJsonInfo);
            }
            // JSONObject.get throws when userName is absent, and the catch returns true.
            // Unparsable stored text also returns true, so false comes only for names marked "11"
            // by SaveRemoteLogin.
            Object flag = userJsonInfo.get(userName);
            return !flag.equals("11");
        } catch (Exception e) {
            return true;
        }
    }

    @SuppressLint("CommitPrefEdits")
    public void SaveRemoteLogin(String userName) {
        try {
            String userInfo = settings.getString("userFirst", null);
            System.out.println(userInfo);
            JSONObject userJsonInfo;
            if (userInfo == null) {
                System.out.println(1);
                userJsonInfo = new JSONObject();

            } else {
                System.out.println(2);
                userJsonInfo = new JSONObject(userInfo);
            }
            // Writes the "11" marker that isRemoteLogin looks for. On a parse failure only the
            // message is printed and nothing is saved.
            userJsonInfo.put(userName, "11");
            System.out.println(userJsonInfo.toString());
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("userFirst", userJsonInfo.toString());
            editor.apply();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * 保存用户信息,保存新的用户信息，此时，这个用户信息是最新的机器额
     *
     * @param userName String
     * @param pass     String
     */
    public void SaveAccountInfo(String userName, String pass) {
        // Adds the account with its four remaining fields empty.
        UserInfoManager.getInstance().addNormalUserInfo(userName, pass, "", "", "", "");

    }

    public void removeUserInfo(String userName) {
        UserInfoManager.getInstance().deleteUserInfo(userName);
    }

    /**
     * 读取所有保存的用户信息
     * @return List<StoreUserInfoMapper>
     */
    public ArrayList<StoreUserInfoMapper> getUserInfo() {
        // If the manager returns null, that null is passed straight back to the caller.
        ArrayList<StoreUserInfoMapper> userInfo = UserInfoManager.getInstance().getAllUserInfo();
        if (userInfo != null) {
            // Removing through the iterator avoids the ConcurrentModificationException that
            // removing inside a for-each loop would raise.
            for (Iterator<StoreUserInfoMapper> iterator = userInfo.iterator(); iterator.hasNext(); ) {
                StoreUserInfoMapper item = iterator.next();
                if (TextUtils.isEmpty(item.username)) {
                    iterator.remove();   // 利用iterator 迭代器
                }
            }
            // Sorts the same list in place; the order comes entirely from
            // StoreUserInfoMapper.compareTo.
            Collections.sort(userInfo, new Comparator<StoreUserInfoMapper>() {
                @Override
                public int compare(StoreUserInfoMapper o1, StoreUserInfoMapper o2) {
                    return o1.compareTo(o2);
                }
            });

        }


        return userInfo;
    }

    public SaveInfoUtils(Context context) {
        // Every instance, including ones made directly with this public constructor, reads and
        // writes the same named preferences file.
        settings = context.getSharedPreferences("com.universalSDK.userInfo", Context.MODE_PRIVATE);
    }
}

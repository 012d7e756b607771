package com.gartavia.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.nortalor.tools.HyAppApis;

/**
 * 聚合 SDK 工具: 配置, 应用与设备信息
 */
public class JuHeUtils {

    private static final String SP_NAME = "juhe_sdk";

    //聚合包id
    public static String getPackageId(Context context) {
        return JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_Package_Id");
    }

    //广告游戏编号 gid
    public static String getAdGid(Context context) {
        return JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_AD_GID");
    }

    public static String getBundleId(Context context) {
        return HyAppApis.getBundleId(context);
    }

    public static String getAppVersionCode(Context context) {
        return HyAppApis.getAppVersionCode(context);
    }

    /**
     * 判断本机激活过没有, 第一次调用记为已激活
     */
    public static boolean IsInstalled(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        boolean installed = settings.getBoolean("isInstalled", false);
        if (!installed) {
            settings.edit().putBoolean("isInstalled", true).apply();
        }
        return installed;
    }

    //设备号: 有读取手机状态权限时为 IMEI, 否则为 ANDROID_ID
    public static String getImei(Context context) {
        String imei = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imei != null ? imei : getAdId(context);
    }

    public static String getAdId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMacAddr(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? "" : info.getMacAddress();
    }

    //运营商
    public static String getNetIsp(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    //联网方式: wifi, mobile 或 none
    public static String getNetworkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    //OAID 由厂商 MSA 服务提供, 本工程没有该模块, 取不到时为空串
    public static String getOaid() {
        return "";
    }
}

/*
 * Reads details of the running app from the package manager: two manifest meta-data values, the
 * version name and code, the package name and the first install time. The methods are static and
 * independent, and each looks up the caller's own package. Lookups that can fail print the stack
 * trace and return a fallback value instead of throwing.
 */
package com.nortalor.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * <h1>摘要</h1> 包含App相关信息的工具类
 */
public class HyAppApis {

    /**
     * 从meta-data获得游戏的APPID
     */
    public static String getAppId(Activity activity) {
        String packageName = activity.getPackageName();
        ApplicationInfo appInfo;
        String appid = null;
        try {
            // GET_META_DATA is required for metaData to be filled. If the manifest declares no
            // meta-data, metaData is null, the resulting exception is caught below and null is
            // returned, as for a missing key.
            appInfo = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appid = appInfo.metaData.getString("NortaLor_AppID");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return appid;
    }

    /**
     * 从meta-data获得游戏的AppKey
     */
    public static String getAppKey(Activity activity) {
        String packageName = activity.getPackageName();
        ApplicationInfo appInfo;
        String appKey = null;
        try {
            // Same lookup as getAppId with a different key, so missing meta-data or a missing key
            // also yields null.
            appInfo = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appKey = appInfo.metaData.getString("NortaLor_AppKey");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return appKey;
    }

    /**
     * 获得app的版本名
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获得app的版本号
     */
    public static String getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The int code becomes its decimal text, e.g. 12 becomes "12"; null comes back only if
            // the package lookup fails.
            return packageInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获得androidApp的包名
     */
    public static String getBundleId(Context context) {

        return context.getPackageName();
    }

    /**
     * 获得app首次安装时间(格式化后的字符串)
     */
    public static String getAppInstallTime(Context context){
        // Starts as the empty string, so unlike the version getters a failed lookup returns ""
        // rather than null.
        String install_time="";
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            long installtime =  packageInfo.firstInstallTime;
            install_time=NortaLorUtils.getTimeFormate(installtime,null);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return install_time;
    }

}

/*
 * Forwards game events to the Baidu action-tracking SDK as one IMedia implementation.
 * initTouFangSDKInApplication must run first, because it is the only place that stores the Baidu
 * app id read from juhe_config.xml. The other methods act only when that id is set and is not
 * empty, "null" or "0". Registration and payment are reported as REGISTER and PURCHASE actions
 * with a JSON body. The READ_PHONE_STATE request made in initTouFangSDK is answered through
 * onRequestPermissionsResult, which hands the result back to the SDK.
 */
package com.gartavia.toufang;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：百度投放
 */

public class JuHeSDKTouFangMedia_BaiDu implements IMedia {

    //百度AppID
    private String baidu_appid;

    @Override
    public void initTouFangSDKInApplication(Context context) {
        Log.d("toufang","BaiDu initTouFangSDKInApplication");

        // Both values come from juhe_config.xml. The id must be numeric text, because
        // Long.parseLong converts it for init and throws NumberFormatException on anything else
        // that passes the check.
        baidu_appid = JuHeXmlTools.readXmlMsg(context,"juhe_config.xml","JuHe_BaiDu_AppID");
        String baidu_appsecret = JuHeXmlTools.readXmlMsg(context,"juhe_config.xml","JuHe_BaiDu_AppSecret");

        // Treats null, empty, the text "null" and "0" as not configured; the same check guards
        // most methods below.
        if(baidu_appid!=null&&!baidu_appid.equals("")&&!baidu_appid.equals("null")&&!baidu_appid.equals("0")){
            BaiduAction.setPrintLog(true);
            BaiduAction.init(context,Long.parseLong(baidu_appid),baidu_appsecret);
            BaiduAction.setActivateInterval(context,30);
        }
    }

    @Override
    public void initTouFangSDK(Context context, final FilterCallBack backListener) {
        Log.d("toufang","BaiDu initTouFangSDK");
        // The callback gets 0 before the configuration check, so callers go on whether or not
        // Baidu is configured.
        backListener.filterResult(0);

        if(baidu_appid!=null&&!baidu_appid.equals("")&&!baidu_appid.equals("null")&&!baidu_appid.equals("0")){
            //申请读取手机状态权限
            ActivityCompat.requestPermissions((Activity) context, new String[] { "android.permission.READ_PHONE_STATE" }, 1024);
            BaiduAction.setPrivacyStatus(1);
        }

    }

    /*
    * 注册
    * */
    @Override
    public void register(Context context, String userId, final FilterCallBack backListener) {
        Log.d("toufang","BaiDu register, userid = "+userId);
        // As in initTouFangSDK, the callback fires with 0 before reporting and independently of
        // it.
        backListener.filterResult(0);
        if(baidu_appid!=null&&!baidu_appid.equals("")&&!baidu_appid.equals("null")&&!baidu_appid.equals("0")){

            JSONObject jsonObject = new JSONObject();
            try {
                // A JSONException here is only printed, and the action is still logged with
                // whatever the object holds.
                jsonObject.put("userid", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaiduAction.logAction("REGISTER",jsonObject);

        }
    }

    @Override
    public void login(Context context, String userId) {
        Log.d("toufang","BaiDu login, userid = "+userId);
        if(baidu_appid!=null&&!baidu_appid.equals("")&&!baidu_appid.equals("null")&&!baidu_appid.equals("0")){
        }
    }

    /*
    * 创角
    * */
    @Override
    public void roleCreate(Context context, String userId, String roleID, String roleName, String zoneID, String zoneName, String roleLevel) {
        Log.d("toufang","BaiDu roleCreate, "+userId+", "+roleID+", "+roleName+", "+zoneID+", "+zoneName+", "+roleLevel);
        if(baidu_appid!=null&&!baidu_appid.equals("")&&!baidu_appid.equals("null")&&!baidu_appid.equals("0")){

        }
    }

    /*
    * 进入游戏
    * */
    @Override
    public void roleLogin(Context context, String userId, String roleID, String roleName, String zoneID, String zoneName, String roleLevel, final FilterCallBack backListener) {
        Log.d("toufang","BaiDu roleLogin, "+userId+", "+roleID+", "+roleName+", "+zoneID+", "+zoneName+", "+roleLevel);
        backListener.filterResult(0);
        if(baidu_appid!=null&&!baidu_appid.equals("")&&!baidu_appid.equals("null")&&!baidu_appid.equals("0")){

        }
    }

    /*
    * 等级上升
    * */
    @Override
    public void roleLevelup(Context context, String userId, String roleID, String roleName, String zoneID, String zoneName, String roleLevel) {
        Log.d("toufang","BaiDu roleLevelup, "+userId+", "+roleID+", "+roleName+", "+zoneID+", "+zoneName+", "+roleLevel);
        if(baidu_appid!=null&&!baidu_appid.equals("")&&!baidu_appid.equals("null")&&!baidu_appid.equals("0")){

        }
    }

    /*
    * 支付
    * */
    @Override
    public void pay(Context context, String userId, String productName, String productID, String money, String orderID) {
        Log.d("toufang","BaiDu pay, "+userId+", "+productName+", "+productID+", "+money+", "+orderID);
        if(baidu_appid!=null&&!baidu_appid.equals("")&&!baidu_appid.equals("null")&&!baidu_appid.equals("0")){

            //上报支付金额（单位：分）
            JSONObject jsonObject = new JSONObject();
            try {
                // Converts to fen by appending two zeros to the text, so "6" becomes "600"; the
                // value is stored as a string.
                jsonObject.put("purchase_money", money+"00");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaiduAction.logAction("PURCHASE",jsonObject);

        }
    }


    @Override
    public void onPause(Context context) {
        Log.d("toufang","BaiDu onPause");
        if(baidu_appid!=null&&!baidu_appid.equals("")&&!baidu_appid.equals("null")&&!baidu_appid.equals("0")){

        }
    }

    @Override
    public void onResume(Context context) {
        Log.d("toufang","BaiDu onResume");
        if(baidu_appid!=null&&!baidu_appid.equals("")&&!baidu_appid.equals("null")&&!baidu_appid.equals("0")){

        }
    }

    @Override
    public void onDestroy(Context context) {

    }

    /*
    * 权限申请回调
    * */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("toufang","BaiDu onRequestPermissionsResult");
        if(baidu_appid!=null&&!baidu_appid.equals("")&&!baidu_appid.equals("null")&&!baidu_appid.equals("0")){
            // Forwards the whole result once if READ_PHONE_STATE is among the permissions. The
            // request code is passed on unchecked, and break prevents a second forward.
            for(int i=0; i<permissions.length; i++){
                if(permissions[i].equals("android.permission.READ_PHONE_STATE")){
                    BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
                }
            }
        }
    }
}

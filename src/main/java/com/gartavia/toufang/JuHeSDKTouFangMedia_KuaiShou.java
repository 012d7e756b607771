/*
 * Sends app install, registration, payment and page pause/resume signals to the TurboAgent
 * attribution library, using settings read from juhe_config.xml. initTouFangSDK has to run first:
 * it reads the app id into the field that every later method checks, and it starts TurboAgent only
 * when that id is usable. Each reporting method forwards to TurboAgent only when the same id check
 * passes. Methods that receive a FilterCallBack report 0 to it before doing anything else,
 * whatever the configuration holds.
 */
package com.gartavia.toufang;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONException;
import org.json.JSONObject;

public class JuHeSDKTouFangMedia_KuaiShou implements IMedia{
    /**
     * App id read in initTouFangSDK. It stays null until that method runs, so every guarded call
     * made earlier is skipped.
     */
    private String kuaishou_appid;
    @Override
    public void initTouFangSDKInApplication(Context context) {
        // Only logs. All reading of configuration and all TurboAgent setup happen in
        // initTouFangSDK.
        Log.d("toufang", "KuaiShou initTouFangSDKInApplication");
    }

    @Override
    public void initTouFangSDK(Context context, FilterCallBack filterCallBack) {
        Log.d("toufang", "KuaiShou initTouFangSDK");
        // Result 0 goes to the caller before the config is read, so the caller gets an answer even
        // when the id is missing.
        filterCallBack.filterResult(0);
        kuaishou_appid = JuHeXmlTools.readXmlMsg(context,
                "juhe_config.xml", "JuHe_Ks_APPID");
        String kuaishou_appname = JuHeXmlTools.readXmlMsg(context,
                "juhe_config.xml", "JuHe_Ks_APPName");
        // The id counts as set only when it is non-null and not "", "null" or "0". For example, a
        // value of "0" skips init and leaves every later guarded call inert.
        if(kuaishou_appid!=null&&kuaishou_appid.equals("")==false&&kuaishou_appid.equals("null")==false&&kuaishou_appid.equals("0")==false){
            TurboAgent.init(
                    TurboConfig.TurboConfigBuilder.create(context)
                            .setAppId(kuaishou_appid)
                            .setAppName(kuaishou_appname)
                            .setAppChannel("kuaishou")
                            .setOAIDProxy(new OAIDProxy(){

                                // TurboAgent calls this callback when it needs the device OAID.
                                @Override
                                public String getOAID(){

                                    // getOaid() is called once for the log line and once more for
                                    // the returned value.
                                    Log.d("ksoaid",JuHeUtils.getOaid());
                                    return JuHeUtils.getOaid();
                                }

                            })
                            .setEnableDebug(true)
                            .build());
        }
    }

    @Override
    public void register(Context context, String userid, FilterCallBack filterCallBack) {
        Log.d("toufang", "KuaiShou register, userid = " + userid);
        // Result 0 is reported before the id check, the same as in initTouFangSDK.
        filterCallBack.filterResult(0);
        if(kuaishou_appid!=null&&kuaishou_appid.equals("")==false&&kuaishou_appid.equals("null")==false&&kuaishou_appid.equals("0")==false){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userid",userid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only the fact of registration is reported. The userid is not passed to TurboAgent.
            TurboAgent.onRegister();
        }
    }

    @Override
    public void login(Context context, String userid) {
        // Only the log line has an effect here, and nothing reaches TurboAgent for login.
        Log.d("toufang", "KuaiShou login, userid = " + userid);
        if(kuaishou_appid!=null&&kuaishou_appid.equals("")==false&&kuaishou_appid.equals("null")==false&&kuaishou_appid.equals("0")==true) {
        }
    }

    @Override
    public void roleCreate(Context context, String userid, String roleid, String rolename, String zoneid, String zonename, String rolelevel) {
        Log.d("toufang", "KuaiShou roleCreate, " + userid + ", " + roleid + ", " + rolename + ", " + zoneid + ", " + zonename + ", " + rolelevel);
        if(kuaishou_appid!=null&&kuaishou_appid.equals("")==false&&kuaishou_appid.equals("null")==false&&kuaishou_appid.equals("0")==true) {
        }
    }

    @Override
    public void roleLogin(Context context, String userid, String roleid, String rolename, String zoneid, String zonename, String rolelevel, FilterCallBack filterCallBack) {
        Log.d("toufang", "KuaiShou roleLogin, " + userid + ", " + roleid + ", " + rolename + ", " + zoneid + ", " + zonename + ", " + rolelevel);
        filterCallBack.filterResult(0);
        if(kuaishou_appid!=null&&kuaishou_appid.equals("")==false&&kuaishou_appid.equals("null")==false&&kuaishou_appid.equals("0")==true) {
        }
    }

    @Override
    public void roleLevelup(Context context, String userid, String roleid, String rolename, String zoneid, String zonename, String rolelevel) {
        Log.d("toufang", "KuaiShou roleLevelup, " + userid + ", " + roleid + ", " + rolename + ", " + zoneid + ", " + zonename + ", " + rolelevel);
        if(kuaishou_appid!=null&&kuaishou_appid.equals("")==false&&kuaishou_appid.equals("null")==false&&kuaishou_appid.equals("0")==true) {
        }
    }

    @Override
    public void pay(Context context, String userid, String productname, String productid, String payamount, String orderid) {
        Log.d("toufang", "KuaiShou pay, " + userid + ", " + productname + ", " + productid + ", " + payamount + ", " + orderid);
        if(kuaishou_appid!=null&&kuaishou_appid.equals("")==false&&kuaishou_appid.equals("null")==false&&kuaishou_appid.equals("0")==false) {
            try {
                // payamount must be a decimal string, so "6.00" becomes 6.0. Text such as "abc"
                // throws NumberFormatException, which is caught and printed, so that payment is
                // not reported and the method returns normally.
                TurboAgent.onPay(Double.parseDouble(payamount));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause(Context context) {
        Log.d("toufang", "KuaiShou onPause");
        if(kuaishou_appid!=null&&kuaishou_appid.equals("")==false&&kuaishou_appid.equals("null")==false&&kuaishou_appid.equals("0")==false) {
            // context must be an Activity. Any other Context type throws ClassCastException at
            // this cast.
            TurboAgent.onPagePause((Activity) context);
        }
    }

    @Override
    public void onResume(Context context) {
        Log.d("toufang", "KuaiShou onResume");
        if(kuaishou_appid!=null&&kuaishou_appid.equals("")==false&&kuaishou_appid.equals("null")==false&&kuaishou_appid.equals("0")==false) {
            // The same Activity requirement applies as in onPause. Pairing the two calls lets
            // TurboAgent track when a page is visible.
            TurboAgent.onPageResume((Activity) context);
        }
    }

    /**
     * Nothing is reported to TurboAgent on destroy.
     */
    @Override
    public void onDestroy(Context context) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only logs. The permission result is not forwarded.
        Log.d("toufang", "KuaiShou onRequestPermissionsResult");
        if(kuaishou_appid!=null&&kuaishou_appid.equals("")==false&&kuaishou_appid.equals("null")==false&&kuaishou_appid.equals("0")==true) {
        }
    }

}

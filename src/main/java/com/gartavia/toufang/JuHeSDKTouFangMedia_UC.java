/*
 * Sends launch, registration, role login, level-up, payment and exit events to GismSDK, using
 * settings read from juhe_config.xml. initTouFangSDKInApplication has to run first, with the
 * Application as context: it reads the app id and starts GismSDK only when that id is usable. Most
 * later event methods check the same field before sending. Methods that receive a FilterCallBack
 * report 0 to it first, whatever the configuration holds.
 */
package com.gartavia.toufang;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gartavia.utils.JuHeXmlTools;

public class JuHeSDKTouFangMedia_UC implements IMedia{
    /**
     * App id set only in initTouFangSDKInApplication. While it is null, every guarded event is
     * skipped.
     */
    private String uc_appid;
    @Override
    public void initTouFangSDKInApplication(Context context) {
        Log.d("toufang", "UC initTouFangSDKInApplication");
        uc_appid = JuHeXmlTools.readXmlMsg(context,
                "juhe_config.xml", "JuHe_GISM_AppId");
        String uc_appname = JuHeXmlTools.readXmlMsg(context,
                "juhe_config.xml", "JuHe_GISM_AppName");
        // The id counts as set only when it is non-null and not "", "null" or "0". Otherwise
        // GismSDK is never initialized.
        if(uc_appid!=null&&uc_appid.equals("")==false&&uc_appid.equals("null")==false&&uc_appid.equals("0")==false) {
            GismSDK.debug();
            // context is cast to Application, so passing an Activity throws ClassCastException.
            // The fixed channel string "39" is also used as the register type in register.
            GismSDK.init(GismConfig.newBuilder((Application)context).appID(uc_appid).appName(uc_appname).appChannel("39").build());
        }
    }

    @Override
    public void initTouFangSDK(Context context, FilterCallBack filterCallBack) {
        Log.d("toufang", "UC initTouFangSDK");
        // Result 0 is reported before the id check.
        filterCallBack.filterResult(0);
        if(uc_appid!=null&&uc_appid.equals("")==false&&uc_appid.equals("null")==false&&uc_appid.equals("0")==false) {
            // The launch event depends on init having run in initTouFangSDKInApplication. This
            // call comes later, in the activity-level init path.
            GismSDK.onLaunchApp();
        }
    }

    @Override
    public void register(Context context, String userid, FilterCallBack filterCallBack) {
        Log.d("toufang", "UC register, userid = " + userid);
        filterCallBack.filterResult(0);
        if(uc_appid!=null&&uc_appid.equals("")==false&&uc_appid.equals("null")==false&&uc_appid.equals("0")==false) {
            // Registration is always reported as successful. The userid is not included in the
            // event.
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(true).registerType("39").build());//注册行为上报
        }
    }

    @Override
    public void login(Context context, String userid) {
        Log.d("toufang", "UC login, userid = " + userid);
        // Only the log line has an effect, and no login event is sent.
        if(uc_appid!=null&&uc_appid.equals("")==false&&uc_appid.equals("null")==false&&uc_appid.equals("0")==true) {

        }
    }

    @Override
    public void roleCreate(Context context, String userid, String roleid, String rolename, String zoneid, String zonename, String rolelevel) {
        Log.d("toufang", "UC roleCreate, " + userid + ", " + roleid + ", " + rolename + ", " + zoneid + ", " + zonename + ", " + rolelevel);
        if(uc_appid!=null&&uc_appid.equals("")==false&&uc_appid.equals("null")==false&&uc_appid.equals("0")==true) {
        }
    }

    @Override
    public void roleLogin(Context context, String userid, String roleid, String rolename, String zoneid, String zonename, String rolelevel, FilterCallBack filterCallBack) {
        Log.d("toufang", "UC roleLogin, " + userid + ", " + roleid + ", " + rolename + ", " + zoneid + ", " + zonename + ", " + rolelevel);
        filterCallBack.filterResult(0);
        if(uc_appid!=null&&uc_appid.equals("")==false&&uc_appid.equals("null")==false&&uc_appid.equals("0")==false) {
            // The role event is built with no fields set. The role parameters appear only in the
            // log line above.
            GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
        }
    }

    @Override
    public void roleLevelup(Context context, String userid, String roleid, String rolename, String zoneid, String zonename, String rolelevel) {
        Log.d("toufang", "UC roleLevelup, " + userid + ", " + roleid + ", " + rolename + ", " + zoneid + ", " + zonename + ", " + rolelevel);
        if(uc_appid!=null&&uc_appid.equals("")==false&&uc_appid.equals("null")==false&&uc_appid.equals("0")==false) {
            try {
                // rolelevel must be an integer string, so "12" becomes 12. A value like "12.5" or
                // "abc" throws NumberFormatException, which is caught, and that level-up is not
                // reported.
                GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().level(Integer.parseInt(rolelevel)).build());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pay(Context context, String userid, String productname, String productid, String payamount, String orderid) {
        Log.d("toufang", "UC pay, " + userid + ", " + productname + ", " + productid + ", " + payamount + ", " + orderid);
        if(uc_appid!=null&&uc_appid.equals("")==false&&uc_appid.equals("null")==false&&uc_appid.equals("0")==false) {
            try {
                // payamount is parsed as a float, so "6.00" becomes 6.0f. The event is always
                // flagged as a successful payment. A non-numeric amount is caught as in
                // roleLevelup, and nothing is sent.
                GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(Float.parseFloat(payamount)).build());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause(Context context) {
        Log.d("toufang", "UC onPause");
        // Only logs. Page pause is not reported to GismSDK.
        if(uc_appid!=null&&uc_appid.equals("")==false&&uc_appid.equals("null")==false&&uc_appid.equals("0")==true) {
        }
    }

    @Override
    public void onResume(Context context) {
        Log.d("toufang", "UC onResume");
        // Only logs. Page resume is not reported to GismSDK.
        if(uc_appid!=null&&uc_appid.equals("")==false&&uc_appid.equals("null")==false&&uc_appid.equals("0")==true) {
        }
    }

    @Override
    public void onDestroy(Context context) {
        Log.d("toufang", "UC onDestroy");
        // Unlike the other event calls, this call is not guarded by the id check. It runs even
        // when init was skipped.
        GismSDK.onExitApp();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only logs. The permission result is not forwarded.
        Log.d("toufang", "UC onRequestPermissionsResult");
        if(uc_appid!=null&&uc_appid.equals("")==false&&uc_appid.equals("null")==false&&uc_appid.equals("0")==true) {
        }
    }

}

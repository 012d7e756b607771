package com.gartavia.juhesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.InterFace.UniversalLoginCallback;
import com.example.universalsdk.InterFace.UniversalPaymentCallback;
import com.example.universalsdk.UniversalSDK;
import com.example.universalsdk.Utils.JuheUtils.JuheBuildParameters;
import com.gartavia.callback.JuHeWebResult;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnBoxOpenListener;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.status.JuHeStatus;
import com.gartavia.tools.JuHeAppInfo;
import com.gartavia.toufang.FilterCallBack;
import com.gartavia.toufang.IMedia;
import com.gartavia.toufang.JuHeSDKTouFangMedia_BaiDu;
import com.gartavia.toufang.JuHeSDKTouFangMedia_GuangDianTong;
import com.gartavia.toufang.JuHeSDKTouFangMedia_JinRiTouTiao;
import com.gartavia.toufang.JuHeSDKTouFangMedia_KuaiShou;
import com.gartavia.toufang.JuHeSDKTouFangMedia_UC;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeXmlTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聚合 SDK: 渠道 SDK (UniversalSDK) 的统一入口, 并在各时机驱动投放媒体上报
 */
public class JuHeSdk {

    private static final String LOG_TAG = "JuHeSdk";
    private static JuHeSdk instance;

    private final IMedia[] medias = {new JuHeSDKTouFangMedia_BaiDu(), new JuHeSDKTouFangMedia_GuangDianTong(),
            new JuHeSDKTouFangMedia_JinRiTouTiao(), new JuHeSDKTouFangMedia_UC(), new JuHeSDKTouFangMedia_KuaiShou()};
    private final FilterCallBack filterCallBack = new FilterCallBack() {
        @Override
        public void filterResult(int result) {
            Log.d(LOG_TAG, "filterResult = " + result);
        }
    };
    private Activity activity;
    private String appId;
    private boolean isOpenFromBox = false;

    public static JuHeSdk getInstance() {
        if (instance == null) {
            instance = new JuHeSdk();
        }
        return instance;
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
        isOpenFromBox = activity.getIntent().getBooleanExtra("is_open_from_box", false);
        for (IMedia media : medias) {
            media.initTouFangSDKInApplication(activity.getApplication());
        }
        UniversalSDK.getInstance().ListenActivity(activity.getApplication());
        UniversalSDK.getInstance().universalSDKYouMengPreInit(activity);
    }

    public void setJuHeBoxOpenListener(OnBoxOpenListener listener) {
        if (isOpenFromBox) {
            listener.openFromBox();
        }
    }

    /**
     * 聚合服务器初始化 (serverid, 渠道id), 媒体初始化, 然后渠道初始化
     */
    public void doJuHeInit(final Activity activity, final OnInitCallBack callBack) {
        this.activity = activity;
        doJuHeSetNewParams(JuHeUtils.getPackageId(activity), JuHeAppInfo.instance().getJuHeAppId(activity),
                JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_AppSecret"));
        Map<String, String> params = new HashMap<>();
        params.put("device_id", JuHeUtils.getImei(activity));
        juHePost("init", params, new JuHeWebResult() {
            @Override
            public void result(String response) {
                final JSONObject data = juHeData(response);
                if (data == null) {
                    callBack.onInitFailed("0", juHeMessage(response, "聚合初始化失败"), "");
                    return;
                }
                JuHeStatus.instance().server_type = data.optString("serverid");
                JuHeStatus.instance().channel_id = data.optString("channel_id");
                for (IMedia media : medias) {
                    media.initTouFangSDK(activity, filterCallBack);
                }
                UniversalSDK.getInstance().universalSDKInit(activity, new CommonCallback() {
                    @Override
                    public void callback(String message, String extra) {
                        callBack.onInitSuccess(data);
                    }
                }, new CommonCallback() {
                    @Override
                    public void callback(String message, String extra) {
                        callBack.onInitFailed("0", message, extra);
                    }
                });
            }
        });
    }

    public void doJuHeSetNewParams(String packageId, String appId, String appSecret) {
        Log.d(LOG_TAG, "doJuHeSetNewParams, package_id = " + packageId + ", app_id = " + appId);
        this.appId = appId;
        JuheBuildParameters.setJuHePackageId(packageId);
        JuheBuildParameters.setJuHeAppSecret(appSecret);
    }

    /**
     * 渠道登录成功后到聚合服务器登录, 新用户上报注册
     */
    public void doJuHeLogin(final OnLoginCallBack callBack) {
        UniversalSDK.getInstance().universalSDKLogin(new UniversalLoginCallback() {
            @Override
            public void LoginSuccess(String account, String token, final String userId) {
                Map<String, String> params = new HashMap<>();
                params.put("channel_id", JuHeStatus.instance().channel_id);
                params.put("channel_userid", userId);
                params.put("channel_token", token);
                juHePost("login", params, new JuHeWebResult() {
                    @Override
                    public void result(String response) {
                        JSONObject data = juHeData(response);
                        if (data == null) {
                            callBack.onLoginFailed("0", juHeMessage(response, "聚合登录失败"), "");
                            return;
                        }
                        JuHeUserInfo userInfo = JuHeUserInfo.getInstance();
                        userInfo.setJuhe_userid(data.optString("juhe_userid"));
                        userInfo.setJuhe_token(data.optString("juhe_token"));
                        userInfo.setChannel_userid(userId);
                        userInfo.setChannel_id(JuHeStatus.instance().channel_id);
                        for (IMedia media : medias) {
                            if (data.optBoolean("is_new")) {
                                media.register(activity, userInfo.getJuhe_userid(), filterCallBack);
                            }
                            media.login(activity, userInfo.getJuhe_userid());
                        }
                        callBack.onLoginSuccess(userInfo);
                    }
                });
            }

            @Override
            public void Logout() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLogoutSuccess("");
                    }
                });
            }
        });
    }

    public void doJuHeLogout(final OnLogoutCallBack callBack) {
        UniversalSDK.getInstance().universalSDKLogout();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onLogoutSuccess("");
            }
        });
    }

    /**
     * 上报角色: type 为 JuHeConstants.JUHE_DATA_*, 与渠道的角色类型一致 (角色登录为 3)
     */
    public void doJuHeSubmitGameData(JuHeGameData data, int type) {
        CommonCallback logCallback = new CommonCallback() {
            @Override
            public void callback(String message, String extra) {
                Log.d(LOG_TAG, "universalSDKSubmitInfo, " + message);
            }
        };
        UniversalSDK.getInstance().universalSDKSubmitInfo(String.valueOf(type), data.getRoleId(), data.getRoleName(),
                data.getRoleLevel(), data.getServerId(), data.getServerName(), logCallback, logCallback);
        String userId = JuHeUserInfo.getInstance().getJuhe_userid();
        for (IMedia media : medias) {
            if (type == JuHeConstants.JUHE_DATA_CREATE_ROLE) {
                media.roleCreate(activity, userId, data.getRoleId(), data.getRoleName(), data.getServerId(), data.getServerName(), data.getRoleLevel());
            } else if (type == JuHeConstants.JUHE_DATA_ROLE_LEVELUP) {
                media.roleLevelup(activity, userId, data.getRoleId(), data.getRoleName(), data.getServerId(), data.getServerName(), data.getRoleLevel());
            } else {
                media.roleLogin(activity, userId, data.getRoleId(), data.getRoleName(), data.getServerId(), data.getServerName(), data.getRoleLevel(), filterCallBack);
            }
        }
    }

    /**
     * 渠道支付, 支付成功后媒体上报 (整数元)
     */
    public void doJuHePay(final JuHePayInfo payInfo, final OnPayCallBack callBack) {
        UniversalSDK.getInstance().universalSDKPay(payInfo.getCpOrderId(), payInfo.getProductId(), payInfo.getProductPrice(),
                payInfo.getProductName(), payInfo.getCpOrderId(), payInfo.getRoleId(), payInfo.getRoleName(),
                payInfo.getServerId(), payInfo.getServerName(), new UniversalPaymentCallback() {
                    @Override
                    public void spendSuccess() {
                        for (IMedia media : medias) {
                            media.pay(activity, JuHeUserInfo.getInstance().getJuhe_userid(), payInfo.getProductName(),
                                    payInfo.getProductId(), payInfo.getProductPrice(), payInfo.getCpOrderId());
                        }
                        callBack.onPaySuccess("");
                    }

                    @Override
                    public void spendFailed(String msg) {
                        callBack.onPayFailed("0", msg, "");
                    }
                });
    }

    public void doJuHeAppExit(final OnAppExitCallBack callBack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.GameExit();
            }
        });
    }

    //用户中心网页选图 (请求码 15)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 15) {
            UniversalSDK.getInstance().handleWebViewImage(resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IMedia media : medias) {
            media.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart(Context context) {
    }

    public void onStart(Context context) {
    }

    public void onResume(Context context) {
        for (IMedia media : medias) {
            media.onResume(context);
        }
    }

    public void onPause(Context context) {
        for (IMedia media : medias) {
            media.onPause(context);
        }
    }

    public void onStop(Context context) {
    }

    public void onDestroy(Context context) {
        for (IMedia media : medias) {
            media.onDestroy(context);
        }
    }

    public void onNewIntent(Intent intent) {
    }

    //聚合服务器请求, 参数按 JuheBuildParameters 签名, 结果在主线程回调
    private void juHePost(String path, Map<String, String> params, JuHeWebResult result) {
        params.put("app_id", appId);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        JuHeWebAction.getInstance().doPostAction(JuHeConstants.JUHE_SERVER_URL + path, JuheBuildParameters.startBuildParameter(params), result);
    }

    //成功时返回 data, 否则为 null
    private JSONObject juHeData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            return json.optBoolean("success") ? json.getJSONObject("data") : null;
        } catch (Exception e) {
            return null;
        }
    }

    private String juHeMessage(String response, String defaultMsg) {
        try {
            return new JSONObject(response).getString("message");
        } catch (Exception e) {
            return defaultMsg;
        }
    }
}

/*
 * Hosts an HTML5 game in a full-screen WebView and connects it to the JuHeSdk singleton for init,
 * login, role reporting, payment and exit. onCreate sets up the window and the box-open listener.
 * Only if the game config loads does it build the WebView, which serves resource requests through
 * a hashed local cache path, and start SDK init. The page calls in through the methods exposed as
 * "android", and replies go back as javascript: URLs that call setInitInfo or setLoginInfo.
 * isInitSuccess gates both the init reply and login, and the role fields saved by sendRoleInfo are
 * copied into each later payment, so the page should report a role before paying.
 */
package com.elrebex.h5main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.webkit.WebViewAssetLoader;

import com.elrebex.cache.CacheManager;
import com.elrebex.cache.CustomPathHandler;
import com.elrebex.utils.H5GamesUtils;
import com.elrebex.utils.LogUtil;
import com.elrebex.web.EngineWebSetting;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnBoxOpenListener;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeXmlTools;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class H5GameActivity extends Activity {
    /**
     * Assigned only in initWebView, so it stays null when the game config fails to load.
     */
    private WebView mWebView;
    /**
     * Always equals this, and lets the anonymous callbacks below reach the activity, where a bare
     * this would mean the inner object.
     */
    private Activity activity;
    /**
     * Set from the "serverid" field of the SDK init info, and sent to the page as "type" in both
     * the init and the login replies; empty until init succeeds.
     */
    private String juhe_type = "";
    /**
     * Last values parsed by sendRoleInfo, copied into every payment; they stay empty strings until
     * the page reports a role.
     */
    private String roleid = "", rolename = "", serverid = "", servername = "", rolelevel = "";
    /**
     * Volatile because an SDK callback writes it while the polling thread in init() and the UI
     * thread read it.
     */
    private volatile boolean isInitSuccess = false;
    AudioManager audioManager;
    AudioManager.OnAudioFocusChangeListener listener;
    // 运行的进度条
    private ProgressBar myProgressBar;
    // 启动页控件
    private ImageView game_iv_logo;
    // 进度提示文字
    private TextView game_tv_loading1;
    private TextView game_tv_loading2;
    // 初始化进度
    private Timer initTimer;
    private int initProcess;

    /**
     * Set only by the box-open listener and never cleared; reported as is_open_from_box in each
     * login reply.
     */
    private boolean isOpenFromBox = false;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // requestWindowFeature must run before setContentView, otherwise the framework throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // 设置启动页面
        setContentView(this.getResources().getIdentifier("game_main", "layout", this.getPackageName()));

        // 获取进度条
        myProgressBar = (ProgressBar) findViewById(this.getResources().getIdentifier("game_pb_loading", "id", this.getPackageName()));
        // Layout resources are looked up by name through getIdentifier, so the ids are resolved at
        // run time and a missing name yields 0 and a failed lookup.
        myProgressBar.setVisibility(View.GONE);
        // 启动页logo图标和提示文字
        game_iv_logo = (ImageView) findViewById(this.getResources().getIdentifier("game_iv_logo", "id", this.getPackageName()));
        game_tv_loading1 = (TextView) findViewById(this.getResources().getIdentifier("game_tv_loading1", "id", this.getPackageName()));
        game_tv_loading2 = (TextView) findViewById(this.getResources().getIdentifier("game_tv_loading2", "id", this.getPackageName()));

        // showInitProcessBar is empty in this class, so this call currently changes nothing on
        // screen.
        showInitProcessBar();

        // The SDK gets its onCreate before the listener is registered and before doJuHeInit is
        // called in doSdkInit.
        JuHeSdk.getInstance().onCreate(this);
        // The listener only sets a flag; it has an effect only if it fires before a login reply is
        // built.
        JuHeSdk.getInstance().setJuHeBoxOpenListener(new OnBoxOpenListener() {
            @Override
            public void openFromBox() {
                Log.e("kxd", "本次打开游戏是从盒子中启动的");
                isOpenFromBox = true;
            }
        });

        // 设置全屏
        // 隐藏状态栏方法一
        hideBottomUIMenu();

        // 读取游戏配置
        if (H5GamesUtils.initGameConfig(activity.getApplicationContext())){
            // 初始化WebView
            initWebView();
            // 执行SDK初始化
            doSdkInit();
        }else{
            // On this path neither the WebView nor the SDK is initialised, so the page never loads
            // and the JavaScript bridge is not registered.
            Toast.makeText(activity,"读取游戏配置错误",Toast.LENGTH_LONG).show();
        }


    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        // The loader accepts http as well as https URLs on URL_DOMAIN and routes any path under
        // RESOURCE_PATH to CustomPathHandler; the URIs built in shouldInterceptRequest are shaped
        // to match it.
        final WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder()
                .setHttpAllowed(true)
                .setDomain(H5GamesUtils.URL_DOMAIN)
                .addPathHandler(H5GamesUtils.RESOURCE_PATH, new CustomPathHandler(this.activity))
                .build();


        mWebView = (WebView) findViewById(this.getResources().getIdentifier("forum_context", "id", this.getPackageName()));
        mWebView.setWebViewClient(new WebViewClient() {
            // 页面加载在WebView中 可以接收所有网页的请求
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("h5game", "setWebViewClient shouldOverrideUrlLoading url = " + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            // 页面加载结束
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("h5game", "setWebViewClient onPageFinished url = " + url);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // WebView calls this on a background thread for every request, not only
                // navigations, so the work here stays off the UI thread.
                LogUtil.i("shouldInterceptRequest--->" + request.getUrl());

                String loadUrl = request.getUrl().toString();
                // Only URLs containing RESOURCE_PATH are candidates for the cache; all others fall
                // through to the normal network load.
                if (loadUrl.contains(H5GamesUtils.RESOURCE_PATH)) {
                    // Removes the resource prefix to get the source path; note that replaceFirst
                    // treats the prefix as a regular expression.
                    String srcLoadUrl = loadUrl.replaceFirst(H5GamesUtils.getResourcePrefix() , "");
                    String md5Url = H5GamesUtils.md5(srcLoadUrl);
                    // The length check guards the two-character substring. For example, a digest
                    // beginning "ab" is stored as "ab/" followed by the full digest, which spreads
                    // entries over subfolders named by their first two hex characters.
                    if (md5Url.length() > 2){
                        String assertPath = md5Url.substring(0,2) + File.separator + md5Url;
                        //put old url
                        CacheManager.getInstance().put(assertPath, srcLoadUrl);

                        Uri resUri = Uri.parse(H5GamesUtils.getResourcePrefix() + "cache/" + assertPath);

                        // A null response means the handler did not supply the file, and the
                        // request then goes to the network unchanged.
                        WebResourceResponse response = assetLoader.shouldInterceptRequest(resUri);
                        if (response != null){
                            LogUtil.i("\n 拦截资源:" + request.getUrl() +
                                    "\n 编码后地址:" + resUri.toString());
                            return response;
                        }
                    }
                }
                // The default implementation returns null, which lets WebView fetch the resource
                // itself.
                return super.shouldInterceptRequest(view, request);
            }
        });

        // The chrome client only logs progress; it does not drive the loading views.
        mWebView.setWebChromeClient(new WebChromeClient() {
            // 页面加载中的进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    Log.d("h5game","网页加载完成" + newProgress);
                } else {
                    if (newProgress == 0){
                        Log.d("h5game","开始加载" + newProgress);
                    }else{
                        Log.d("h5game","加载中" + newProgress);
                    }
                }
            }
        });

        // 设置调试模式
        WebView.setWebContentsDebuggingEnabled(true);
        // Scripts reach the methods below as window.android; on current platforms only the
        // @JavascriptInterface methods are callable.
        mWebView.addJavascriptInterface(activity, "android");
        mWebView.setBackgroundResource(this.getResources().getIdentifier("webview_bg", "drawable", this.getPackageName()));
        // Alpha 0 gives the WebView a fully transparent background, which the translucent window
        // format set in onCreate allows to show through.
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // 在sdk初始化完成之前隐藏游戏界面
        mWebView.setVisibility(View.INVISIBLE);

        // Settings are applied before the first loadUrl so they take effect for the entry page.
        EngineWebSetting.instance().doWebSettings(mWebView);

        // Appending "&time=" plus the current epoch milliseconds gives every launch a distinct
        // URL, so a cached copy of the entry page is not reused; the "&" assumes GAME_URL already
        // carries a query string.
        mWebView.loadUrl(H5GamesUtils.GAME_URL + "&time=" + System.currentTimeMillis());
    }

    /**
     * 初始化SDK
     */
    private void doSdkInit(){
        // The SDK callbacks may arrive off the main thread, so every view change below is posted
        // through runOnUiThread.
        JuHeSdk.getInstance().doJuHeInit(activity, new OnInitCallBack() {
            @Override
            public void onInitSuccess(JSONObject info) {
                Log.d("h5game", "onInitSuccess , info = " + info);
                // The flag is set before the UI post, which releases the thread waiting in init()
                // and unblocks doSdkLogin.
                isInitSuccess = true;
                juhe_type = info.optString("serverid");
                Log.d("h5game", "juhe_type === " + juhe_type);

                // 隐藏启动页，显示游戏界面
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideInitProcessBar();
                        // Reveals the WebView that initWebView kept INVISIBLE, so the game appears
                        // only after init succeeds.
                        mWebView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onInitFailed(String code, String errorMsg, String extra) {
                // 隐藏启动页
                hideInitProcessBar();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Retry calls doSdkInit again with a fresh callback. Because the dialog is
                        // cancelable, dismissing it leaves the SDK uninitialised and the game
                        // hidden.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("提示");
                        builder.setMessage("初始化失败！");
                        builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doSdkInit();
                            }
                        });
                        builder.setCancelable(true);
                        builder.show();
                    }
                });
            }
        });
    }

    /**
     * 登录SDK
     */
    private void doSdkLogin(){
        // The whole login runs on the UI thread, because login() is called from the JavaScript
        // bridge thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A login requested before init succeeds is dropped without a reply, so the page
                // has to ask again.
                if (!isInitSuccess) {
                    Log.d("h5game", "初始化未成功");
                    return;
                }
                // The three config values are read again from juhe_config.xml on every login and
                // handed to the SDK before doJuHeLogin; the app id is also kept for the reply
                // JSON.
                final String juhe_appid=JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_AppId");
                JuHeSdk.getInstance().doJuHeSetNewParams(
                        JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Package_Id"),
                        JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_AppId"),
                        JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_AppSecret")
                );
                JuHeSdk.getInstance().doJuHeLogin(new OnLoginCallBack() {
                    @Override
                    public void onLogoutSuccess(String s) {
                        // A logout reported through the login callback reloads the page, which
                        // restarts the page's init and login calls.
                        Log.d("h5game", "onLogoutSuccess = 1");
                        mWebView.reload();
                    }

                    @Override
                    public void onLoginSuccess(JuHeUserInfo info) {
                        // The reply is built on the SDK callback thread and then handed to the UI
                        // thread.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("juhe_user_id", info.getJuhe_userid());
                            json.put("channel_uid", info.getChannel_userid());
                            json.put("juhe_token", info.getJuhe_token());
                            json.put("package_id", JuHeUtils.getPackageId(activity));
                            json.put("type", juhe_type);
                            json.put("app_id", juhe_appid);
                            json.put("game_id", H5GamesUtils.Game_ID);
                            json.put("channelId", info.getChannel_id());
                            json.put("channel", H5GamesUtils.Game_Channel_Type);
                            json.put("bundle_id", JuHeUtils.getBundleId(activity));
                            // Stays false unless the box-open listener fired after onCreate.
                            if (isOpenFromBox){
                                json.put("is_open_from_box", true);
                            }else{
                                json.put("is_open_from_box", false);
                            }

                        } catch (JSONException e) {
                            // JSONObject.put throws only for a null key or a non-finite number, so
                            // in practice the JSON is sent as built.
                            e.printStackTrace();
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The JSON is written straight into the call as an object literal,
                                // giving for example
                                // javascript:setLoginInfo({"juhe_user_id":"...","type":"..."}),
                                // and its strings are already JSON-escaped.
                                final String loginStr = ("javascript:setLoginInfo(" + String.valueOf(json) + ")");
                                Log.d("h5game", "loginStr = " + loginStr);
                                mWebView.loadUrl(loginStr);
                            }
                        });
                    }

                    @Override
                    public void onLoginFailed(String s, final String s1, String s2) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle("提示");
                                // Only the second callback argument is shown to the user; the
                                // first and third are ignored.
                                builder.setMessage("登录失败！" + s1);
                                builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Retry reruns the full doSdkLogin, including the init
                                        // check and the config reads.
                                        doSdkLogin();
                                    }
                                });
                                builder.setCancelable(true);
                                builder.show();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Called by the page at startup. Because the page may call it before the SDK finishes, a
     * worker thread polls isInitSuccess every 500 ms and then sends setInitInfo on the UI thread.
     * The worker ends only after init succeeds.
     */
    @JavascriptInterface
    public void init(String message) {
        Log.d("h5game", "js ----- init, " + message);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A bridge method runs on a WebView worker thread, which is why the wait is moved
                // to its own thread and the WebView is touched only inside runOnUiThread.
                while (!isInitSuccess) {
                    try {
                        Thread.currentThread().sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", juhe_type);
                            json.put("bundle_id", JuHeUtils.getBundleId(activity));
                            json.put("app_version", JuHeUtils.getAppVersionCode(activity));
                            // The device id comes from JuHeUtils.getImei; its result depends on
                            // the permissions granted and is sent as is.
                            json.put("device_id", JuHeUtils.getImei(activity));
                            json.put("package_id", JuHeUtils.getPackageId(activity));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final String initStr = ("javascript:setInitInfo(" + json + ")");
                        Log.d("h5game", "initStr = " + initStr);
                        mWebView.loadUrl(initStr);
                    }
                });
            }
        }).start();

    }

    @JavascriptInterface
    public void login(String message) {
        Log.d("h5game", "js ----- login, " + message);
        // The message text is only logged; login takes nothing from it.
        doSdkLogin();
    }

    @JavascriptInterface
    public void logout(String message) {
        Log.d("h5game", "js ----- logout, " + message);
        // A successful logout reloads the page so the game starts its init and login again; a
        // failed logout is ignored.
        JuHeSdk.getInstance().doJuHeLogout(new OnLogoutCallBack() {
            @Override
            public void onLogoutSuccess(String s) {
                Log.d("h5game", "onLogoutSuccess = 3");
                mWebView.reload();
            }

            @Override
            public void onLogoutFailed(String s) {

            }
        });
    }

    /**
     * Parses the role JSON, saves the five role fields for later payments and submits them to the
     * SDK. optString gives "" for missing keys. If the JSON is malformed, nothing is saved or
     * submitted and the exception is only printed.
     */
    @JavascriptInterface
    public void sendRoleInfo(String message) {
        Log.d("h5game", "js ----- sendRoleInfo, " + message);
        JSONObject sendjson;
        try {
            sendjson = new JSONObject(message);
            roleid = sendjson.optString("role_id");
            rolename = sendjson.optString("role_name");
            rolelevel = sendjson.optString("role_level");
            serverid = sendjson.optString("server_id");
            servername = sendjson.optString("server_name");
            JuHeGameData data = new JuHeGameData();
            data.setRoleCreateTime(sendjson.optString("role_create_time"));
            data.setRoleId(sendjson.optString("role_id"));
            data.setRoleLevel(sendjson.optString("role_level"));
            data.setRoleName(sendjson.optString("role_name"));
            data.setServerId(sendjson.optString("server_id"));
            data.setServerName(sendjson.optString("server_name"));
            // Maps sendtype to an event type: "push_role_create" gives CREATE_ROLE and
            // "push_role_level" gives ROLE_LEVELUP, while "push_role_login", a missing value or
            // any other value gives ROLE_LOGIN.
            if (sendjson.optString("sendtype").equals("push_role_create")) {
                JuHeSdk.getInstance().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_CREATE_ROLE);
            } else if (sendjson.optString("sendtype").equals("push_role_login")) {
                JuHeSdk.getInstance().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_ROLE_LOGIN);
            } else if (sendjson.optString("sendtype").equals("push_role_level")) {
                JuHeSdk.getInstance().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_ROLE_LEVELUP);
            } else {
                JuHeSdk.getInstance().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_ROLE_LOGIN);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void recharge(final String message) {
        Log.d("h5game", "js ----- recharge, " + message);
        // 充值需放在上ui主线程中执行
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject sendjson;
                try {
                    sendjson = new JSONObject(message);
                    // The game's own order number becomes the CP order id that the SDK tracks.
                    String out_order_no = sendjson.optString("game_pay_sn");
                    String product_desc = sendjson.optString("product_name");
                    String price = sendjson.optString("amount");
                    String product_id = sendjson.optString("product_id");
                    String sign = sendjson.optString("sign");
                    // The price is cut at the first dot with no rounding, so "6.00" becomes "6"
                    // and "0.99" becomes "0"; a missing amount stays "".
                    if (price.contains(".")) {
                        price = price.substring(0, price.indexOf("."));
                    }
                    Log.d("h5game", "price = " + price);
                    JuHePayInfo jInfo = new JuHePayInfo();
                    jInfo.setProductName(product_desc);
                    jInfo.setProductId(product_id);
                    jInfo.setCpOrderId(out_order_no);
                    jInfo.setProductDesc(product_desc);
                    jInfo.setProductPrice(price);
                    // Every order is sent as a single unit at the truncated price.
                    jInfo.setProductNumber("1");
                    // The two-argument optString falls back to "0" when "ext" is absent.
                    jInfo.setExtra(sendjson.optString("ext", "0"));
                    // The role and server come from the latest sendRoleInfo, not from this
                    // message.
                    jInfo.setRoleId(roleid);
                    jInfo.setRoleName(rolename);
                    jInfo.setRoleLevel(rolelevel);
                    jInfo.setServerId(serverid);
                    jInfo.setServerName(servername);
                    // Payment results are only logged; the page is not told whether the payment
                    // succeeded or failed.
                    JuHeSdk.getInstance().doJuHePay(jInfo, new OnPayCallBack() {
                        @Override
                        public void onPaySuccess(String s) {
                            Log.d("h5game", "h5game pay success , msg = " + s);
                        }

                        @Override
                        public void onPayFailed(String errorcode, String errorMsg, String s2) {
                            Log.d("h5game", "h5game pay failed," + " errorcode = " + errorcode  + ", errorMsg = " + errorMsg);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void openBrowser(String message){
        Log.d("h5game", "js ----- openBrowser, " + message);
        try {
            // A missing "url" parses to an empty Uri, and malformed JSON is rethrown unchecked on
            // the bridge thread.
            JSONObject sendjson = new JSONObject(message);
            Uri uri = Uri.parse(sendjson.optString("url"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * This and each lifecycle or result callback below calls the framework version first and then
     * forwards the same arguments to the SDK singleton.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JuHeSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JuHeSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JuHeSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        JuHeSdk.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        Log.d("h5game", "Game onResume");
        // Immersive flags can be cleared while the activity is in the background, so they are
        // applied again on every resume.
        super.onResume();
        // 隐藏状态栏方法二
        hideBottomUIMenu();
        JuHeSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        Log.d("h5game", "Game onPause");
        super.onPause();
        JuHeSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JuHeSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        Log.d("h5game", "Game onDestroy");
        super.onDestroy();
        JuHeSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JuHeSdk.getInstance().onNewIntent(intent);
    }

    /**
     * super.onBackPressed is never called, so Back never finishes the activity directly. The SDK
     * decides between GameExit, where the game shows its own confirm dialog, and ChannelSDKExit,
     * where this method finishes at once.
     */
    @Override
    public void onBackPressed() {
        JuHeSdk.getInstance().doJuHeAppExit(new OnAppExitCallBack() {
            @Override
            public void GameExit() {
                Log.d("h5game", "GameExit");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("退出游戏");
                builder.setMessage("确认现在退出游戏吗？");
                builder.setPositiveButton("再玩一会", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("h5game", "quxiaotuichu");
                        // Showing the dialog can bring the system bars back, so staying in the
                        // game hides them again.
                        hideBottomUIMenu();
                    }
                });
                builder.setNegativeButton("确认退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After finish(), the process is killed at once; System.exit runs only if
                        // killProcess returns.
                        activity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                });
                builder.setCancelable(true);
                builder.show();
            }

            @Override
            public void ChannelSDKExit() {
                activity.finish();
                Timer timer = new Timer();
                // The kill is scheduled 1000 ms later on a Timer thread, giving finish() a second
                // to proceed first.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                },1000);
            }
        });
    }

    /**
     * Chosen by API level: levels 12 to 18 hide the navigation and status bars, level 19 and up
     * add immersive and layout-stable flags plus a translucent navigation bar, and level 11 or
     * lower gets no change.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);//全屏
            // 半透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Empty as written, so the calls from onCreate and the init callbacks have no visible effect
     * in this class.
     */
    public void showInitProcessBar(){
    }

    public void hideInitProcessBar(){
    }

    /**
     * Posts to the UI thread, so it can be called from bridge or SDK callback threads.
     */
    private void showToast(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

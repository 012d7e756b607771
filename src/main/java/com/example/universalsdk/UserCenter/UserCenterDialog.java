/*
 * Shows a user-center web page in a left-anchored dialog and links that page to native account,
 * share and window actions. showBaseUserCenterUrl gathers game, role, user and token values from
 * CommonStatus and BuildParameters into a query string. It keeps the address part in userCenterUrl
 * and passes the full URL to showUserCenterDialogWithUrl, which inflates the layout, builds the
 * WebView through setWebView and sizes the window. The page calls back through JSInterface,
 * exposed to scripts as "android". The static context must be an Activity before any call, since
 * it is cast to Activity for UI-thread, orientation and picker calls.
 */
package com.example.universalsdk.UserCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.CommonDialog;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UserCenter.Utils.UserCenterWebViewUtils;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.JuheUtils.JuheBuildParameters;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.WeiXin.Controller.WeiXinController;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One instance owns one dialog at a time; JSInterface reaches the dialog and address through the
 * enclosing instance's fields.
 */
public class UserCenterDialog {
    /**
     * Shared by every instance and read by each method; the casts to Activity throw
     * ClassCastException if it holds another kind of Context.
     */
    public static Context context;
    /**
     * Assigned in showUserCenterDialogWithUrl before setWebView loads the page, so bridge calls
     * from the page find it set; the bridge cancels, hides, shows and resizes this dialog.
     */
    private CommonDialog baseUserCenterDialog;
    /**
     * Base address without its query; openNewWebPage only opens URLs that start with it.
     */
    private String userCenterUrl;


    public void showBaseUserCenterUrl() {
        // The raw HashMap takes mixed value types: strings, ids and booleans are all turned into
        // query text by JuheBuildParameters.
        HashMap map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        // Any exception from the JSON puts is swallowed, so extend may be sent partly filled or as
        // an empty object.
        try {
            jsonObject.put("sdk_version", context.getResources().getString(MResource.getIdByName(context, "string", "version")));
            // placing carries the SDK's vertical flag, so the page can lay itself out for portrait
            // or landscape.
            jsonObject.put("placing", CommonStatus.getInstance().getSdkResources().isVertical());
            jsonObject.put("isApp", true);
        } catch (Exception e) {
        }
        map.put("extend", jsonObject.toString());
        map.put("role_name", CommonStatus.getInstance().getGameStatus().role_name);
        map.put("role_id", CommonStatus.getInstance().getGameStatus().role_id);
        map.put("server_name", CommonStatus.getInstance().getGameStatus().server_name);
        map.put("server_id", CommonStatus.getInstance().getGameStatus().server_id);
        map.put("promote_id", BuildParameters.getInstance().getLocalMap().get("promote_id"));
        map.put("app_id", CommonStatus.getInstance().getGameStatus().app_id);
        map.put("package_id", CommonStatus.getInstance().getGameStatus().package_id);
        map.put("token", CommonStatus.getInstance().getUserStatus().getUserToken());
        map.put("user_id", CommonStatus.getInstance().getUserStatus().getMainUserId());
        map.put("child_user_id", CommonStatus.getInstance().getUserStatus().getUserInfo().getId());
        map.put("sdk_version", CommonStatus.getInstance().getGameStatus().sdk_version);
        map.put("game_id", BuildParameters.getInstance().getLocalMap().get("game_id"));
        map.put("type", "sdk");
        String originalUrl;
        // Debug mode selects the test host; both branches share the same query string.
        if (CommonStatus.getInstance().isDebugMode()) {
            originalUrl = "https://usercenter-test.example/?" + JuheBuildParameters.startBuildParameter(map);
        } else {
            originalUrl = "https://usercenter.example/?" + JuheBuildParameters.startBuildParameter(map);
        }
        // 只记录地址部分，参数中含有 token
        userCenterUrl = originalUrl.split("\\?")[0];
        // split takes a regex, hence the escaped \\?; for ".../?token=abc&type=sdk" index 0 is
        // ".../", which is what gets logged and later matched.
        Log.v("UserCenter", "userCenter url:" + userCenterUrl);
        // The callback is empty, so cancelling the dialog triggers no further action from this
        // path.
        showUserCenterDialogWithUrl(originalUrl, new CommonCallback() {
                    @Override
                    public void callback(String message, String json) {
                    }
                }
        );
    }

    private void showUserCenterDialogWithUrl(String url, CommonCallback callback) {
        // The layout resource is looked up by name through MResource rather than through a
        // generated R id.
        LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "universal_user_center_dialog"), null);
        baseUserCenterDialog = new CommonDialog(context, dialogLayout, true, false);
        // Anchors the window to the screen's left edge, so the narrower widths set below leave the
        // right side uncovered.
        baseUserCenterDialog.getWindow().setGravity(Gravity.LEFT);
        // The WebView is built and its load started before the dialog is shown.
        setWebView(dialogLayout, url, context);
        // Fires for any cancel, including the back key and JSInterface methods that call cancel(),
        // but not for hide().
        baseUserCenterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.callback("", "");
            }
        });
        // The window is sized only after show(); the width depends on orientation.
        baseUserCenterDialog.show();
        Log.v("debug", "打开页面");
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        assert wm != null;
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Landscape uses 70% of width and portrait 80%, always at full height; a 2400x1080 screen
        // gives 1680 px, a 1080x2400 screen gives 864 px.
        if (width >= height) {
            baseUserCenterDialog.getWindow().setLayout(Double.valueOf(width * 0.7).intValue(), height);
        } else {
            baseUserCenterDialog.getWindow().setLayout(Double.valueOf(width * 0.8).intValue(), height);
        }
        //增加部分厂商适配
        setDialogAndroidP(baseUserCenterDialog);
    }


    /**
     * Opens a system chooser for any image type; the result reaches the hosting Activity's
     * onActivityResult with request code 15, and the saved upload callbacks are left for that
     * handler.
     */
    private void selectImage(Context context) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        ((Activity) context).startActivityForResult(Intent.createChooser(i, "Image Chooser"), 15);
    }

    /**
     * Builds the WebView in code, places it in the layout's userCenter_layout container, and
     * attaches settings, the script bridge, a file-chooser client and a link-routing client.
     */
    @SuppressLint("AddJavascriptInterface")
    public void setWebView(View inflate, String url, Context context) {
        LinearLayout contentLayout = inflate.findViewById(MResource.getIdByName(context, "id", "userCenter_layout"));
        // Weight 1 with MATCH_PARENT lets the WebView fill the container whatever the layout's
        // other children are.
        WebView webView = new WebView(context);
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        // The check is strictly greater than LOLLIPOP, so the mixed-content setting is applied
        // from API 22 onward.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setBlockNetworkImage(false);
        contentLayout.addView(webView);
        setting(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Page scripts call window.android.<method>(...) on the methods marked
        // @JavascriptInterface; those calls run on a WebView background thread, not the UI thread.
        webView.addJavascriptInterface(new JSInterface(), "android");
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl(url);

        // The three openFileChooser overloads carry no @Override because they are not public
        // WebChromeClient API; older WebViews look them up by name, while onShowFileChooser serves
        // Lollipop and later.
        webView.setWebChromeClient(new WebChromeClient() {
            // 各个文件选择回调都保存 valueCallback，然后打开系统图片选择
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                UserCenterWebViewUtils.mUploadCallbackBelow = valueCallback;
                selectImage(context);
            }


            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                UserCenterWebViewUtils.mUploadCallbackBelow = valueCallback;
                selectImage(context);
            }


            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                UserCenterWebViewUtils.mUploadCallbackBelow = valueCallback;
                selectImage(context);
            }


            // Returning true tells the WebView the app will answer through filePathCallback; the
            // callback is stored in the Lollipop-and-later slot, separate from the single-Uri slot
            // above.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                UserCenterWebViewUtils.mUploadCallbackAboveL = filePathCallback;
                selectImage(context);
                return true;
            }
        });
        //微信、支付宝跳转
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = true;
                if (url.startsWith("weixin://")) {
                    //检测是否安装了微信移动端
                    if (isWeixinAvilible(context)) {
                        // Starts the app only after isWeixinAvilible finds its package, so no
                        // exception handling is needed on this branch.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                    } else {
                        // When the package is missing, a notice is shown and its callback opens
                        // the download page in a browser.
                        NoticeDialog.getInstance().showDialog(context, "未安装微信！", new CommonCallback() {
                            @Override
                            public void callback(String status, String message) {
                                Intent intent = new Intent();
                                Uri uri = Uri.parse("https://weixin.qq.com");
                                intent.setData(uri);
                                intent.setAction(Intent.ACTION_VIEW);
                                context.startActivity(intent);
                            }
                        });
                    }
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // There is no install check here; a startActivity failure, such as no activity
                    // matching the scheme, is caught and shows the notice instead.
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        NoticeDialog.getInstance().showDialog(context, "未安装支付宝！", new CommonCallback() {
                            @Override
                            public void callback(String status, String message) {
                                Intent intent = new Intent();
                                Uri uri = Uri.parse("https://d.alipay.com");
                                intent.setData(uri);
                                intent.setAction(Intent.ACTION_VIEW);
                                context.startActivity(intent);
                            }
                        });
                    }
                } else {
                    // Default handling returns false, which lets the WebView load the URL itself.
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
                return ret;
            }
        });
    }


    /**
     * Applied only on API 28 and later with a live window: FLAG_LAYOUT_NO_LIMITS lets the window
     * extend past screen decorations, and the cutout mode keeps content out of the notch area.
     */
    private void setDialogAndroidP(Dialog dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // 传入的参数 WindowManager.LayoutParams#layoutInDisplayCutoutMode 可以为
            // 1. WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS：所有情况下都允许使用刘海区域；
            // 2. WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES：只允许在短边上使用刘海区域；
            // 3. WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER：禁止使用刘海区域。
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            dialog.getWindow().setAttributes(lp);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setting(WebView dWebView) {
        // Each setting is applied to this one WebView only; JavaScript must be on for the page to
        // reach the "android" bridge.
        WebSettings webSetting = dWebView.getSettings();
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);

        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setDisplayZoomControls(false);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // LOAD_NO_CACHE makes each load go to the network, so a page reopened after logout or an
        // account switch is fetched again.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);


    }

    /**
     * Scans the installed-package list for an exact package-name match and returns false if the
     * list is null or nothing matches.
     */
    private boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each bridge method takes one string from the page and runs on the WebView's background
     * thread, so dialog and window changes that need the UI thread are posted through
     * runOnUiThread.
     */
    private final class JSInterface {

        @JavascriptInterface
        public void startSwitchUser(String jsons) {
            Log.v("UserCenter", "发送退出" + jsons);
            // cancel() fires the dialog's cancel listener before the logout below starts.
            baseUserCenterDialog.cancel();
            Gson gson = new Gson();
            Map map = gson.fromJson(jsons, Map.class);
            ((Activity) context).runOnUiThread(new Runnable() {
                
                public void run() {
                    // Clears the local login state first, then tells the game through the login
                    // callback's Logout.
                    CommonStatus.getInstance().getUserStatus().logout();
                    CommonStatus.getInstance().getUserStatus().getLoginCallback().Logout();
                }
            });
        }

        @JavascriptInterface
        public void shareWeixi(String jsons) {
            Log.v("UserCenter", "微信分享：" + jsons);
            Gson gson = new Gson();
            Map map = gson.fromJson(jsons, Map.class);
            WeiXinController weiXinController = new WeiXinController();
            // Gson parses JSON numbers as Double, which the casts rely on; a non-number type or
            // shareType throws ClassCastException, and a missing content, title or url key throws
            // NullPointerException.
            weiXinController.shareWeiXinContent(context, (Double) map.get("type"), (Double) map.get("shareType"), map.get("content").toString(), map.get("title").toString(), map.get("url").toString());
        }

        @JavascriptInterface
        public void switchChildAccount(String jsons) {
            Log.v("UserCenter", "切换小号");
            // The sub-account flag is set before the dialog closes, and the saved default
            // sub-account for the main user is removed before Logout, so the next login does not
            // pick it up automatically.
            CommonStatus.getInstance().getUserStatus().setSubAccountLogin(true);
            baseUserCenterDialog.cancel();
            SaveInfoUtils.getInstance().removeDefaultSubAccount(CommonStatus.getInstance().getUserStatus().getMainUserId());
            CommonStatus.getInstance().getUserStatus().getLoginCallback().Logout();
        }

        @JavascriptInterface
        public void closeDialog(String jsons) {
            Log.v("UserCenter", "关闭窗口");
            // The argument is ignored; cancel() also runs the cancel listener.
            baseUserCenterDialog.cancel();
        }

        @JavascriptInterface
        public void changeWindowSize(String jsons) {
            Log.v("UserCenter", "关闭窗口");
            Gson gson = new Gson();
            // intValue truncates, so 62.5 becomes 62; a missing percent key throws
            // NullPointerException here, before any UI work.
            Map map = gson.fromJson(jsons, Map.class);
            // Gson 把数字解析为 Double
            int percent = ((Number) map.get("percent")).intValue();

            ((Activity) context).runOnUiThread(new Runnable() {
                // percent is a share of screen width at full height: 50 on a 2400-px-wide screen
                // gives 50 * 2400 * 0.01 = 1200 px.
                @Override
                public void run() {
                    WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                    DisplayMetrics dm = new DisplayMetrics();
                    assert wm != null;
                    wm.getDefaultDisplay().getMetrics(dm);
                    int width = dm.widthPixels;
                    int height = dm.heightPixels;
                    baseUserCenterDialog.getWindow().setLayout(Double.valueOf(percent * width * 0.01).intValue(), height);
                }
            });
        }


        @JavascriptInterface
        public void openNewWebPage(String jsons) {
            Log.v("UserCenter", "打开新web窗口");
            // 地址后会带上 token，只打开用户中心自己网站的页面
            if (!jsons.startsWith(userCenterUrl)) {
                // The argument is used as a plain URL string rather than JSON; a URL outside the
                // user-center address is dropped without any reply to the page.
                return;
            }
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Rebuilds the same query as showBaseUserCenterUrl, but with placing forced to true
            // and an isOpen flag, to match the portrait orientation requested above.
            HashMap map = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sdk_version", context.getResources().getString(MResource.getIdByName(context, "string", "version")));
                jsonObject.put("placing", true);
                jsonObject.put("isApp", true);
                jsonObject.put("isOpen", true);
                jsonObject.put("isOpen", true);
            } catch (Exception e) {
            }
            map.put("extend", jsonObject.toString());
            map.put("role_name", CommonStatus.getInstance().getGameStatus().role_name);
            map.put("role_id", CommonStatus.getInstance().getGameStatus().role_id);
            map.put("server_name", CommonStatus.getInstance().getGameStatus().server_name);
            map.put("server_id", CommonStatus.getInstance().getGameStatus().server_id);
            map.put("promote_id", BuildParameters.getInstance().getLocalMap().get("promote_id"));
            map.put("app_id", CommonStatus.getInstance().getGameStatus().app_id);
            map.put("package_id", CommonStatus.getInstance().getGameStatus().package_id);
            map.put("token", CommonStatus.getInstance().getUserStatus().getUserToken());
            map.put("user_id", CommonStatus.getInstance().getUserStatus().getMainUserId());
            map.put("child_user_id", CommonStatus.getInstance().getUserStatus().getUserInfo().getId());
            map.put("sdk_version", CommonStatus.getInstance().getGameStatus().sdk_version);
            map.put("game_id", BuildParameters.getInstance().getLocalMap().get("game_id"));
            map.put("type", "sdk");
            // The query is added with a bare '?', so the page is expected to pass an address
            // without its own query.
            String originalUrl = jsons + "?" + JuheBuildParameters.startBuildParameter(map);
            // 只记录地址部分，参数中含有 token
            Log.v("UserCenter", "newWeb url:" + jsons);
            final String originalUrlString = originalUrl;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // hide() rather than cancel() keeps the dialog and its WebView state alive and
                    // skips the cancel listener, so the same dialog can be shown again.
                    baseUserCenterDialog.hide();
                    NewWebViewDialog newWebViewDialog = new NewWebViewDialog(context);
                    // When the new dialog reports back, the status and message are ignored and
                    // only orientation and visibility are restored.
                    newWebViewDialog.showNewSWebViewDialog(originalUrlString, new CommonCallback() {
                        @Override
                        public void callback(String status, String message) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Landscape games return to user landscape, while vertical
                                    // games stay in the portrait mode requested when the page was
                                    // opened.
                                    if (!CommonStatus.getInstance().getSdkResources().isVertical()) {
                                        Log.v("UserCenter", "返回竖屏");
                                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                                    }
                                    // Shows the same dialog that was hidden, with its earlier page
                                    // still loaded.
                                    baseUserCenterDialog.show();
                                }
                            });
                        }
                    });
                }
            });
        }
    }
}

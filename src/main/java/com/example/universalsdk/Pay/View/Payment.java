/*
 * Hosts the payment page. The fragment hides the SDK float view, loads the server's pay entry page
 * for pay_order_id in a WebView, and hands app-scheme links from that page to the matching apps.
 * When it is destroyed, it queries the core order's state on the shared single-thread executor and
 * reports spendSuccess or spendFailed to the payment callback on the UI thread. A user's first
 * payment is also submitted to YouMengSDK before success is reported. If the user is logged in and
 * the float view exists, onDestroy shows the float view again.
 */
package com.example.universalsdk.Pay.View;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Pay.Controller.PaymentController;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.YouMengSDK.YouMengSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * A simple {@link Fragment} subclass.
 */
public class Payment extends Fragment {
    /**
     * Identifies the order on the pay entry page and in the first-payment analytics report.
     */
    private String pay_order_id;
    /**
     * Order id sent to the status query in onDestroy.
     */
    private String core_order_id;
    /**
     * In this class, price and item are used only for the first-payment analytics report.
     */
    private String price;
    private String item;

    public Payment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an arguments bundle, all four order fields stay null.
        if (getArguments() != null) {
            pay_order_id = getArguments().getString("pay_order_id");
            core_order_id = getArguments().getString("core_order_id");
            price = getArguments().getString("price");
            item = getArguments().getString("item");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (CommonStatus.getInstance().getUserStatus().getHasLogin() && CommonStatus.getInstance().getSdkResources().getFloatView() != null) {
            // Hidden while paying. onDestroy makes it visible again under the same two conditions.
            CommonStatus.getInstance().getSdkResources().getFloatView().setVisibility(View.GONE);
        }
        View rootView = inflater.inflate(MResource.getIdByName(getContext(), "layout","fragment_payment"), container, false);
        setBarLayout(rootView);
        setWebLayout(rootView);
        return rootView;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void setBarLayout(View rootView){
        View bar_view = rootView.findViewById(MResource.getIdByName(getContext(), "id","payment_bar"));
        TextView title = bar_view.findViewById(MResource.getIdByName(getContext(), "id","baseFull_title"));
        // requireNonNull fails fast with NullPointerException if the fragment has no context.
        title.setText(Objects.requireNonNull(getContext()).getResources().getString(MResource.getIdByName(getContext(), "string","payView")));
        Button backButton = bar_view.findViewById(MResource.getIdByName(getContext(), "id","baseFull_backButton"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the host activity destroys this fragment, which triggers the order
                // query in onDestroy.
                Objects.requireNonNull(getActivity()).finish();
                getActivity().overridePendingTransition(MResource.getIdByName(getContext(), "anim","fade_in"), MResource.getIdByName(getContext(), "anim","fade_out")); //淡入淡出动画效果
            }
        });
    }

    /**
     * Kept in a field so that onDestroy can tear it down.
     */
    private WebView webView;
    private void setWebLayout(View rootView){
        String url;
        LinearLayout linearLayout = rootView.findViewById(MResource.getIdByName(getContext(), "id","payment_content"));
        // Only the exact string false selects the production host. Any other value selects the
        // debug host.
        if (SendHttp.getInstance().getUrlMap().get("isDebug").equals("false")) {
            url = "https://sdk.payment-host.example/sdk/PayEntry?fromwap=1&transdata=";
        }else {
            url = "http://sdk-debug.payment-host.example/sdk.php/PayEntry?fromwap=1&transdata=";
        }
        // The parameter string built for pay_order_id is appended directly after transdata= in the
        // base URL.
        String parameter = BuildParameters.getInstance().startBuild(new HashMap<String, String>(){{
            put("pay_order_id", pay_order_id);
        }});
        url += parameter;
        Log.v("yzh", "pay url:" + url);
        // Created in code with weight 1 so that it fills the payment_content layout.
        webView = new WebView(getContext());
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        linearLayout.addView(webView);
        setting(webView);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Returning true stops the WebView from loading the URL itself. Both app schemes
                // are always claimed here, whether or not an app actually opens.
                boolean isAnalysisOk = false;//判断是否拦截了url;
                if (url.startsWith("weixin://")) {
                    isAnalysisOk = true;
                    // The weixin link is opened only when the package scan finds the app.
                    // Otherwise a notice dialog appears, and its callback opens the download page
                    // in the browser.
                    if (isWeixinAvilible(getContext())) {
                        //判断是否安装微信
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } else {
                        NoticeDialog.getInstance().showDialog(getContext(), "未安装微信！", new CommonCallback() {
                            @Override
                            public void callback(String commonMessage, String errorMessage) {
                                Intent intent = new Intent();
                                intent.setData(Uri.parse("https://weixin.qq.com")); //跳转到必须要注意加http/https头，否则访问不到。
                                intent.setAction(Intent.ACTION_VIEW);
                                getActivity().startActivity(intent);
                            }
                        });
                    }
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    isAnalysisOk = true;
                    try {
                        // No installed-app check is made here. startActivity throws when nothing
                        // handles the URI, and the catch shows the notice instead.
                        Payment.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        NoticeDialog.getInstance().showDialog(getContext(), "未安装支付宝！", new CommonCallback() {
                            @Override
                            public void callback(String commonMessage, String errorMessage) {
                                Intent intent = new Intent();
                                intent.setData(Uri.parse("https://d.alipay.com")); //跳转到必须要注意加http/https头，否则访问不到。
                                intent.setAction(Intent.ACTION_VIEW);
                                getActivity().startActivity(intent);
                            }
                        });
                    }
                }else {
                    // Ordinary links fall through to the default WebViewClient, which returns
                    // false, so the page loads in this WebView.
                    isAnalysisOk = super.shouldOverrideUrlLoading(view, url);
                }
                return isAnalysisOk;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView's child views are removed and the WebView is destroyed before the query, so
        // its resources are released with the fragment.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        //发送完成订单通知，失败后执行回调，成功执行回调
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the single-thread executor because the query blocks. The fragment is
                // being destroyed, so the result goes to the UI thread of the SDK's stored
                // context, which must be an Activity.
                final BaseMapper orderMapper = new PaymentController().sendQueryOrder(core_order_id);
                ((Activity)CommonStatus.getInstance().getSdkResources().getUniversalContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any status other than 1 fails with the server's message. Status 1
                        // succeeds only when the message is exactly success, so status 1 with the
                        // message pending still reports spendFailed.
                        if (orderMapper.getStatus() != 1){
                            CommonStatus.getInstance().getUserStatus().getPaymentCallback().spendFailed(orderMapper.getReturn_msg());
                        }else {
                            if (orderMapper.getReturn_msg().equals("success")) {
                                // The analytics report is sent only when SaveInfoUtils marks this
                                // as the user's first payment. spendSuccess is called either way.
                                if (SaveInfoUtils.getInstance().isUserFirstPay(CommonStatus.getInstance().getUserStatus().getUserInfo().getId())) {
                                    Log.v("yzh", "订单号" + pay_order_id);
                                    new YouMengSDK().YouMengSubmitPaymentInfo(CommonStatus.getInstance().getSdkResources().getUniversalContext(), pay_order_id, CommonStatus.getInstance().getUserStatus().getUserInfo().getId(), item, price);
                                }
                                CommonStatus.getInstance().getUserStatus().getPaymentCallback().spendSuccess();
                            }else {
                                CommonStatus.getInstance().getUserStatus().getPaymentCallback().spendFailed(orderMapper.getReturn_msg());
                            }
                        }
                    }
                });
            }
        });
        // Runs right after the query is queued, so the float view can reappear before the payment
        // result arrives.
        if (CommonStatus.getInstance().getUserStatus().getHasLogin() && CommonStatus.getInstance().getSdkResources().getFloatView() != null) {
            CommonStatus.getInstance().getSdkResources().getFloatView().setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setting(WebView dWebView){
        WebSettings webSetting = dWebView.getSettings();
        // JavaScript and DOM storage are enabled so the pay page's scripts can run. The app cache
        // size is capped only at Long.MAX_VALUE.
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
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    //判断是否安装支付宝
    public boolean isAliPayInstalled(Context context) {
        // Asks the package manager for an activity that handles an alipays URI. A null result
        // means no such activity is installed.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    //判断是否安装微信
    public boolean isWeixinAvilible(Context context) {
        // Scans every installed package for an exact name match and returns true on the first hit.
        // A null list or no match returns false.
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
}

/*
 * Singleton entry point that the game calls for init, login, identity verification, payment, role
 * submission, logout, exit and float-window control. Most calls read and write the shared
 * CommonStatus singleton, store the caller's callback there, set the SDKResources page and then
 * start UniversalActivity with the saved context. Several calls cast that context to Activity.
 * Background work is queued on CommonStatus's single-thread executor, and results that touch UI
 * are posted back with runOnUiThread. Not-logged-in failures are reported at once on the caller's
 * thread.
 */
package com.example.universalsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.SDKResources;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.Float.FloatViewManager;
import com.example.universalsdk.Float.FloatWindowLifecycle;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.InterFace.UniversalLoginCallback;
import com.example.universalsdk.InterFace.UniversalPaymentCallback;
import com.example.universalsdk.Juhe.Controller.JuHePromotionController;
import com.example.universalsdk.Juhe.Controller.JuheInitController;
import com.example.universalsdk.Mapper.StoreUserInfoMapper;
import com.example.universalsdk.Pay.Controller.PaymentController;
import com.example.universalsdk.Pay.Mapper.OrderMapper;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountOutController;
import com.example.universalsdk.SubmitInfo.Controller.SubmitInfoController;
import com.example.universalsdk.UserCenter.Utils.UserCenterWebViewUtils;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.YouMengSDK.YouMengSDK;
import com.example.universalsdk.init.Controller.InitController;
import com.example.universalsdk.init.Utils.ReadParameters;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class UniversalSDK {
    private static UniversalSDK instance;

    /**
     * True until the first auto-login attempt on this instance; then false, so the saved-account
     * auto-login runs at most once.
     */
    private Boolean isAutoLogin = true;

    private UniversalSDK() {
    }

    //WebView文件回调特殊处理
    public void handleWebViewImage(int resultCode, Intent data) {
        // Passes the result code and intent to a fresh UserCenterWebViewUtils.
        new UserCenterWebViewUtils().handleWebViewImage(resultCode, data);
    }

    //退出应用
    public void universalSDKExitApp(Context sdkContext) {
        ((Activity) sdkContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built on the UI thread. sdkContext must be an Activity, or the
                // cast above throws ClassCastException.
                NoticeDialog.getInstance().showExitDialog(sdkContext, "确定退出应用吗？", new CommonCallback() {
                    @Override
                    public void callback(String return_code, String return_msg) {
                        // The process ends whenever this callback fires, whatever code and message
                        // it receives.
                        System.exit(0);
                    }
                });
            }
        });
    }


    //监听activity
    public void ListenActivity(Application sdkContext) {
        // Each call registers another lifecycle listener, so calling twice registers two.
        sdkContext.registerActivityLifecycleCallbacks(new FloatWindowLifecycle());
    }

    /**
     * Created on first call and reused afterwards.
     */
    public static UniversalSDK getInstance() {
        if (instance == null) {
            instance = new UniversalSDK();
        }
        return instance;
    }

    //悬浮窗有关操作
    public void showFloatView() {
        // The float view is added only while logged in, on the UI thread of the saved context,
        // which must be an Activity.
        if(CommonStatus.getInstance().getUserStatus().getHasLogin()){
            ((Activity) (CommonStatus.getInstance().getSdkResources().getUniversalContext())).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FloatViewManager.addFloatView();
                }
            });
        }
    }

    public void hideFloatView() {
        // Removal does not check the login state.
        FloatViewManager.removeFloatView();
    }

    //初始化
    public void universalSDKInit(Context sdkContext, CommonCallback success, CommonCallback fail) {
        // JuHe settings are read first; the main init then reports its outcome through success or
        // fail.
        new JuheInitController().readJuHeSet(sdkContext);

        new InitController().startUniversalSDKInit(sdkContext, success, fail);
    }

    //登录
    public void universalSDKLogin(final UniversalLoginCallback universalLoginCallback) {
        // Stored before the queued work, so later stages of the flow can fetch the callback from
        // UserStatus.
        CommonStatus.getInstance().getUserStatus().setLoginCallback(universalLoginCallback);
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // When no saved accounts are returned, the previous accounts list stays in place.
                if (SaveInfoUtils.getInstance().getUserInfo() != null) {
                    CommonStatus.getInstance().getUserStatus().setAccountsList(SaveInfoUtils.getInstance().getUserInfo());
                }

                Callable<Boolean> callable = new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return SaveInfoUtils.getInstance().isFirstOpenApp();
                    }
                };
                FutureTask<Boolean> futureTask = new FutureTask<>(callable);
                // The first-open check runs on its own thread; get() below blocks the executor
                // thread until it finishes.
                new Thread(futureTask).start();

                try {
                    Boolean isFirstOpenApp = futureTask.get();
                    // On any exception the flag keeps its previous value, which is false by
                    // default.
                    CommonStatus.getInstance().getSdkResources().setFirstApp(isFirstOpenApp);
                } catch (Exception ignored) {

                }

                final Intent loginIntent = new Intent(CommonStatus.getInstance().getSdkResources().getUniversalContext(), UniversalActivity.class);
                // The sub-account branch clears the flag before showing account selection, so the
                // next login call takes the normal path. It does not start loginIntent.
                if (CommonStatus.getInstance().getUserStatus().isSubAccountLogin()) {
                    Log.v("yzh", "1");
                    CommonStatus.getInstance().getUserStatus().setSubAccountLogin(false);
                    new SubAccountOutController().showSelectSubAccountActivity(CommonStatus.getInstance().getUserStatus().getMainAccount(), CommonStatus.getInstance().getUserStatus().getMainUserId(), CommonStatus.getInstance().getUserStatus().getUserToken());
                } else {
                    //判断，是否免登
                    if (isAutoLogin && CommonStatus.getInstance().getUserStatus().getAccountsList().size() > 0 && !CommonStatus.getInstance().getSdkResources().getFirstApp()) {
                        // Auto-login is chosen only if isAutoLogin is still true, at least one
                        // account is saved, and this is not the first app open. Example: the first
                        // call with two saved accounts and getFirstApp() false picks
                        // AutoLoginPage; a second call finds isAutoLogin false and picks
                        // LoginPage.
                        isAutoLogin = false;
                        Log.v("yzh", "2");
                        CommonStatus.getInstance().getSdkResources().setPage(SDKResources.EnumPage.AutoLoginPage);
                        try {
                            // The first saved account's username and password go in as extras; any
                            // exception is swallowed, so the activity still starts without them.
                            loginIntent.putExtra("account", CommonStatus.getInstance().getUserStatus().getAccountsList().get(0).getUsername());
                            loginIntent.putExtra("pass", CommonStatus.getInstance().getUserStatus().getAccountsList().get(0).getPassword());
                        } catch (Exception ignored) {
                        }
                    } else {

                        Log.v("yzh", "3");
                        //不自动登录，手动登录
                        CommonStatus.getInstance().getSdkResources().setPage(SDKResources.EnumPage.LoginPage);
                    }

                    Log.v("yzh", "4");
                    // The page is set before this start, which runs on the executor thread.
                    CommonStatus.getInstance().getSdkResources().getUniversalContext().startActivity(loginIntent);
                }
            }
        });
    }

    //设置参数
    public void setParameters(String promoteId, String appId, String gameId, String gameName, String promoteAccount, String salt) {
        // Delegates the six values to ReadParameters unchanged.
        new ReadParameters().setParameters(promoteId, appId, gameId, gameName, promoteAccount, salt);
    }


    public void showVerifyIdView(final UniversalLoginCallback universalLoginCallback) {
        // Kept apart from the login callback. The page and start run synchronously on the caller's
        // thread.
        CommonStatus.getInstance().getUserStatus().setVerifyIDCallback(universalLoginCallback);

        CommonStatus.getInstance().getSdkResources().setPage(SDKResources.EnumPage.VerifyIdPage);
        final Intent verifyIdIntent = new Intent(CommonStatus.getInstance().getSdkResources().getUniversalContext(), UniversalActivity.class);
        CommonStatus.getInstance().getSdkResources().getUniversalContext().startActivity(verifyIdIntent);
    }

    //支付
    public void universalSDKPay(final String order_id, final String productId, final String price, final String product_name, final String gameOrder, final String game_player_id, final String game_player_name, final String server_id, final String server_name, final UniversalPaymentCallback universalPaymentCallback) {
        // A caller who is not logged in gets spendFailed at once on the calling thread; later
        // failures arrive on the UI thread.
        if (!CommonStatus.getInstance().getUserStatus().getHasLogin()) {
            universalPaymentCallback.spendFailed("用户未登录");
            return;
        }
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Order creation runs on the executor; any status other than 1 reports return_msg
                // through spendFailed and stops.
                final OrderMapper orderMapper = new PaymentController().sendSpendAdd(productId, price, product_name, gameOrder, game_player_id, game_player_name, server_id, server_name, order_id);
                if (orderMapper.getStatus() != 1) {

                    ((Activity) (CommonStatus.getInstance().getSdkResources().getUniversalContext())).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            universalPaymentCallback.spendFailed(orderMapper.getReturn_msg());
                        }
                    });

                    return;
                }
                ((Activity) (CommonStatus.getInstance().getSdkResources().getUniversalContext())).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The payment callback is stored only after order creation succeeds,
                        // replacing any earlier one.
                        CommonStatus.getInstance().getUserStatus().setPaymentCallback(universalPaymentCallback);
                        CommonStatus.getInstance().getSdkResources().setPage(SDKResources.EnumPage.PayPage);
                        final Intent paymentIntent = new Intent(CommonStatus.getInstance().getSdkResources().getUniversalContext(), UniversalActivity.class);
                        // pay_order_id comes from the created order, core_order_id is the caller's
                        // order_id, and item carries productId.
                        paymentIntent.putExtra("pay_order_id", orderMapper.getPay_order_id());
                        paymentIntent.putExtra("core_order_id", order_id);
                        paymentIntent.putExtra("price", price);
                        paymentIntent.putExtra("item", productId);

                        // Reports the start of payment to YouMeng before launching; this needs the
                        // current user info to be non-null.
                        new YouMengSDK().UMengSubmitStartPay(CommonStatus.getInstance().getSdkResources().getUniversalContext(), CommonStatus.getInstance().getUserStatus().getUserInfo().getId(), orderMapper.getPay_order_id(), productId, price);
                        CommonStatus.getInstance().getSdkResources().getUniversalContext().startActivity(paymentIntent);
                    }
                });
            }
        });
    }

    //提交角色信息
    public void universalSDKSubmitInfo(final String type, final String role_id, final String role_name, final String role_level, final String server_id, final String server_name, final CommonCallback successBack, final CommonCallback failBack) {
        // Rejects the call unless logged in; otherwise the work below is queued and this method
        // returns without waiting.
        if (CommonStatus.getInstance().getUserStatus().getHasLogin()) {
            CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // GameStatus role and server fields are overwritten before submission, so
                    // later readers see the latest submitted role.
                    CommonStatus.getInstance().getGameStatus().role_id = role_id;
                    CommonStatus.getInstance().getGameStatus().role_name = role_name;
                    CommonStatus.getInstance().getGameStatus().server_id = server_id;
                    CommonStatus.getInstance().getGameStatus().server_name = server_name;
                    new SubmitInfoController().startSubmitInfo(type, CommonStatus.getInstance().getUserStatus().getUserInfo().getId(), role_id, role_name, role_level, server_id, server_name, successBack, failBack);
                }
            });
            // Runs on the caller's thread right after queuing, so it may run before the submit
            // task; type must be non-null.
            if (type.equals("3")) {
                new JuHePromotionController().startHongBaoLogoLogic(server_name, server_id, role_id, role_name);
            }

        } else {
            // The failure callback gets the message and an empty second argument.
            failBack.callback("用户未登录", "");
        }
    }

    //退出登录
    public void universalSDKLogout() {
        // See UserStatus.logout for which fields are reset.
        CommonStatus.getInstance().getUserStatus().logout();
    }

    //友盟预初始化
    public void universalSDKYouMengPreInit(final Context context) {
        // Pre-init runs synchronously on the caller's thread; the full init is then queued behind
        // earlier executor tasks.
        new YouMengSDK().YouMengPrInit(context);

        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                new YouMengSDK().YouMengInit(context);
            }
        });
    }

    public void universalSDKSetJuHeVersion(String version) {
        // Replaces the default version string held in GameStatus.
        CommonStatus.getInstance().getGameStatus().sdk_version = version;
    }

}

package com.elrebex.h5main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.baidu.mobads.action.BaiduAction;
import com.example.universalsdk.UserCenter.Utils.UserCenterWebViewUtils;
import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.UniversalActivity;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.GameResStub;
import stubserver.JuHeApiStub;
import stubserver.JuHeUserStub;
import stubserver.SdkAccountStub;
import stubserver.SdkBillingStub;
import stubserver.SdkPlayerStub;
import stubserver.StubServer;
import stubserver.UniversalSdkStub;
import testsupport.SdkLogin;
import testsupport.SdkState;
import testsupport.Waits;

/** The launcher activity with its H5 page played by the test: the page's bridge calls and what comes back. */
@RunWith(RobolectricTestRunner.class)
public class H5GameActivityTest {
    private ActivityController<H5GameActivity> controller;
    private H5GameActivity activity;
    private WebView web;
    private String lastSent;

    @Before
    public void setUp() throws Exception {
        Waits.forEarlierTests();
        StubServer.start();
        UniversalSdkStub.reset();
        JuHeApiStub.reset();
        JuHeUserStub.reset();
        SdkState.reset();
        TurboAgent.calls.clear();
        BaiduAction.calls.clear();
        GismSDK.calls.clear();
        SdkAccountStub.register("player01", "secret01", "");
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    private void launch(Intent intent) {
        controller = Robolectric.buildActivity(H5GameActivity.class, intent).setup();
        activity = controller.get();
        web = activity.findViewById(R.id.forum_context);
    }

    /** Launches the game and waits until JuHe init has shown it (and BaiDu has asked for the phone state). */
    private void started(Intent intent) {
        launch(intent);
        Waits.until(() -> web.getVisibility() == View.VISIBLE);
        assertEquals(1024, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivity();
    }

    /** Launches the game and logs player01 in from the page; returns what the page got in setLoginInfo. */
    private JSONObject loggedIn(Intent intent) throws Exception {
        started(intent);
        activity.login("{}");
        SdkLogin.signIn(activity, "player01", "secret01");
        return sentToPage("setLoginInfo");
    }

    private static List<String> reported(String event) {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("toufang")) {
            if (item.msg.startsWith("BaiDu " + event)) list.add(item.msg);
        }
        return list;
    }

    /** Waits for the page to be sent {@code function}(json) anew and returns the json. */
    private JSONObject sentToPage(String function) throws Exception {
        String prefix = "javascript:" + function + "(", before = lastSent;
        Waits.until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(prefix) && !shadowOf(web).getLastLoadedUrl().equals(before));
        lastSent = shadowOf(web).getLastLoadedUrl();
        return new JSONObject(lastSent.substring(prefix.length(), lastSent.length() - 1));
    }

    private AlertDialog dialog(String message) {
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void startLoadsTheGameHiddenAndShowsItOnceJuHeInitSucceedsRetryingAFailedInit() throws Exception {
        JuHeUserStub.packages.remove("2001");
        launch(null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.matches("https://h5\\.game\\.example/index\\.html\\?game_id=5001&time=\\d+"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        AlertDialog failed = dialog("初始化失败！");
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertTrue(TurboAgent.calls.isEmpty());
        assertTrue(UniversalSdkStub.sent("init").isEmpty());

        JuHeUserStub.reset();
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> web.getVisibility() == View.VISIBLE);
        Map<String, String> init = JuHeApiStub.sent("init").get(1);
        assertEquals("1001", init.get("app_id"));
        assertEquals("a1b2c3d4", init.get("device_id"));
        assertEquals(1, UniversalSdkStub.sent("init").size());
        assertTrue(TurboAgent.calls.toString(), TurboAgent.calls.get(0).startsWith("init 70001 "));
    }

    @Config(application = H5GameActivityTest.NoAssetsApp.class)
    @Test
    public void aMissingGameConfigIsToldAndNothingStarts() {
        launch(null);
        assertEquals("读取游戏配置错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface("android"));
    }

    /** An application whose assets hold no game config. */
    public static class NoAssetsApp extends Application {
        @Override
        public AssetManager getAssets() {
            return new AssetManager();
        }
    }

    @Test
    public void pageInitGetsTheServeridAndAppInfo() throws Exception {
        started(null);
        activity.init("{}");
        JSONObject info = sentToPage("setInitInfo");
        assertEquals("{\"type\":\"2\",\"bundle_id\":\"com.elrebex.h5main\",\"app_version\":\"1\",\"device_id\":\"a1b2c3d4\",\"package_id\":\"2001\"}", info.toString());
    }

    @Test
    public void pageLoginOpensTheSdkLoginThenGetsTheJuHeUserAndANewUserIsRegistered() throws Exception {
        JSONObject info = loggedIn(new Intent().putExtra("is_open_from_box", true));
        String juheUser = JuHeUserStub.users.values().iterator().next();
        Map<String, String> sent = JuHeApiStub.sent("login").get(0);
        assertEquals("39", sent.get("channel_id"));
        assertEquals(juheUser, info.getString("juhe_user_id"));
        assertEquals(sent.get("channel_userid"), info.getString("channel_uid"));
        assertTrue(info.getString("juhe_token").length() == 32);
        info.remove("juhe_user_id");
        info.remove("channel_uid");
        info.remove("juhe_token");
        assertEquals("{\"package_id\":\"2001\",\"type\":\"2\",\"app_id\":\"1001\",\"game_id\":\"5001\",\"channelId\":\"39\","
                + "\"channel\":\"juhe\",\"bundle_id\":\"com.elrebex.h5main\",\"is_open_from_box\":true}", info.toString());
        assertEquals(List.of("BaiDu register, userid = " + juheUser), reported("register"));
        assertEquals(List.of("BaiDu login, userid = " + juheUser), reported("login"));
        assertTrue(BaiduAction.calls.contains("REGISTER {\"userid\":\"" + juheUser + "\"}"));
    }

    @Test
    public void aFailedJuHeLoginIsShownAndRetried() throws Exception {
        started(null);
        JuHeUserStub.packages.remove("2001");
        activity.login("{}");
        SdkLogin.signIn(activity, "player01", "secret01");
        AlertDialog failed = dialog("登录失败！该游戏包未开通聚合服务");
        assertTrue(reported("login").isEmpty());

        JuHeUserStub.reset();
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SdkLogin.signIn(activity, "player01", "secret01");
        assertFalse(sentToPage("setLoginInfo").getBoolean("is_open_from_box"));
    }

    @Test
    public void logoutAndAUserCentreSwitchReloadThePageAndALoginAgainIsNoNewUser() throws Exception {
        String juheUser = loggedIn(null).getString("juhe_user_id");
        activity.logout("{}");
        Waits.until(() -> shadowOf(web).getReloadInvocations() == 1);
        activity.login("{}");
        SdkLogin.signIn(activity, "player01", "secret01");
        assertEquals(juheUser, sentToPage("setLoginInfo").getString("juhe_user_id"));
        assertEquals(1, reported("register").size());
        assertEquals(2, reported("login").size());

        controller.pause().resume();
        CommonStatus.getInstance().getSdkResources().getFloatView().performClick();
        WebView centre = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(SdkLogin.id(activity, "userCenter_layout"))).getChildAt(0);
        Object bridge = shadowOf(centre).getJavascriptInterface("android");
        Method switchUser = bridge.getClass().getMethod("startSwitchUser", String.class);
        switchUser.setAccessible(true);
        switchUser.invoke(bridge, "{}");
        Waits.until(() -> shadowOf(web).getReloadInvocations() == 2);
    }

    @Test
    public void roleInfoIsSubmittedToTheChannelAndReportedByType() throws Exception {
        String juheUser = loggedIn(null).getString("juhe_user_id");
        String[] types = {"push_role_create", "push_role_login", "push_role_level", "push_other"};
        for (int i = 0; i < types.length; i++) {
            activity.sendRoleInfo("{\"sendtype\":\"" + types[i] + "\",\"role_id\":\"r1\",\"role_name\":\"Hero\",\"role_level\":\"" + (10 + i)
                    + "\",\"server_id\":\"s1\",\"server_name\":\"S1\",\"role_create_time\":\"1700000000\"}");
        }
        Waits.until(() -> SdkPlayerStub.roles.size() == 4);
        List<String> submitted = new ArrayList<>();
        for (Map<String, String> role : SdkPlayerStub.roles) {
            submitted.add(role.get("type") + " " + role.get("role_id") + " " + role.get("role_name") + " " + role.get("role_level") + " " + role.get("server_id") + " " + role.get("server_name"));
        }
        assertEquals(List.of("2 r1 Hero 10 s1 S1", "3 r1 Hero 11 s1 S1", "4 r1 Hero 12 s1 S1", "3 r1 Hero 13 s1 S1"), submitted);
        assertEquals(List.of("BaiDu roleCreate, " + juheUser + ", r1, Hero, s1, S1, 10"), reported("roleCreate"));
        assertEquals(List.of("BaiDu roleLogin, " + juheUser + ", r1, Hero, s1, S1, 11", "BaiDu roleLogin, " + juheUser + ", r1, Hero, s1, S1, 13"), reported("roleLogin"));
        assertEquals(List.of("BaiDu roleLevelup, " + juheUser + ", r1, Hero, s1, S1, 12"), reported("roleLevelup"));
        assertTrue(GismSDK.calls.toString(), GismSDK.calls.stream().anyMatch(c -> c.startsWith("event upgrade") && c.contains("12")));
    }

    @Test
    public void rechargeOpensThePayPageAndAPaidOrderIsReportedInWholeYuan() throws Exception {
        String juheUser = loggedIn(null).getString("juhe_user_id");
        activity.sendRoleInfo("{\"sendtype\":\"push_role_login\",\"role_id\":\"r1\",\"role_name\":\"Hero\",\"role_level\":\"10\",\"server_id\":\"s1\",\"server_name\":\"S1\"}");
        for (String order : new String[]{"G1", "G2"}) {
            activity.recharge("{\"game_pay_sn\":\"" + order + "\",\"product_name\":\"60钻石\",\"amount\":\"6.00\",\"product_id\":\"p60\",\"sign\":\"x\"}");
            Intent pay = SdkLogin.next(activity);
            assertEquals(order, pay.getStringExtra("core_order_id"));
            assertEquals("6", pay.getStringExtra("price"));
            assertEquals("p60", pay.getStringExtra("item"));
            Map<String, String> spend = SdkBillingStub.orders.get(pay.getStringExtra("pay_order_id"));
            assertEquals("60钻石 r1 Hero s1 S1", spend.get("title") + " " + spend.get("game_player_id") + " " + spend.get("game_player_name") + " " + spend.get("server_id") + " " + spend.get("server_name"));
            if (order.equals("G1")) SdkBillingStub.markPaid(pay.getStringExtra("pay_order_id"));
            Robolectric.buildActivity(UniversalActivity.class, pay).setup().pause().stop().destroy();
            Waits.until(() -> ShadowLog.getLogsForTag("h5game").stream().anyMatch(l -> l.msg.contains("h5game pay") && !l.msg.contains(order.equals("G1") ? "failed" : "success")));
        }
        assertEquals(List.of("BaiDu pay, " + juheUser + ", 60钻石, p60, 6, G1"), reported("pay"));
        assertTrue(BaiduAction.calls.contains("PURCHASE {\"purchase_money\":\"600\"}"));
        assertTrue(ShadowLog.getLogsForTag("h5game").stream().anyMatch(l -> l.msg.contains("errorMsg = 订单未支付")));
    }

    @Test
    public void openBrowserStartsAViewIntent() {
        started(null);
        activity.openBrowser("{\"url\":\"https://h5.game.example/notice\"}");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://h5.game.example/notice", view.getDataString());
    }

    @Test
    public void backAsksFirstThenKeepsTheGameOrExits() {
        started(null);
        activity.onBackPressed();
        dialog("确认现在退出游戏吗？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        AlertDialog exit = dialog("确认现在退出游戏吗？");
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            fail("confirming did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
            assertTrue(activity.isFinishing());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void lifecycleAndPermissionResultsReachTheReportersAndRequest15TheUserCentresFileChooser() {
        started(null);
        TurboAgent.calls.clear();
        controller.pause().resume();
        activity.onRequestPermissionsResult(1024, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{0});
        List<Uri[]> chosen = new ArrayList<>();
        UserCenterWebViewUtils.mUploadCallbackAboveL = chosen::add;
        activity.onActivityResult(7, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        assertTrue(chosen.isEmpty());
        activity.onActivityResult(15, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/15")));
        GismSDK.calls.clear();
        controller.pause().stop().destroy();

        assertEquals(List.of("pagePause H5GameActivity", "pageResume H5GameActivity", "pagePause H5GameActivity"), TurboAgent.calls);
        assertTrue(BaiduAction.calls.contains("onRequestPermissionsResult 1024 [android.permission.READ_PHONE_STATE] [0]"));
        assertEquals("content://media/15", chosen.get(0)[0].toString());
        assertEquals(List.of("exitApp"), GismSDK.calls);
    }

    @Test
    public void aGameResourceIsFetchedOnceThenServedFromTheCache() throws Exception {
        GameResStub.files.put("/res/img/hero.png", "PNG-hero");
        GameResStub.hits.clear();
        started(null);
        for (int i = 0; i < 2; i++) {
            WebResourceResponse response = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request("https://res.game.example/res/img/hero.png"));
            assertEquals("image/png", response.getMimeType());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            response.getData().transferTo(body);
            assertEquals("PNG-hero", body.toString());
        }
        assertEquals(Integer.valueOf(1), GameResStub.hits.get("/res/img/hero.png"));
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request("https://res.game.example/res/img/none.png")));
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}

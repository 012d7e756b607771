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
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.gartavia.juhesdk.JuHeSdk;
import com.baidu.mobads.action.BaiduAction;
import com.example.universalsdk.UserCenter.Utils.UserCenterWebViewUtils;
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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.GameResStub;
import stubserver.JuHeApiStub;
import stubserver.JuHeUserStub;
import stubserver.SdkBillingStub;
import stubserver.StubServer;
import stubserver.UniversalSdkStub;
import testsupport.SdkState;
import testsupport.Waits;

/** The launcher activity with its H5 page played by the test: the page's bridge calls and what comes back. */
@RunWith(RobolectricTestRunner.class)
public class H5GameActivityTest {
    private ActivityController<H5GameActivity> controller;
    private H5GameActivity activity;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        UniversalSdkStub.reset();
        JuHeApiStub.reset();
        JuHeUserStub.reset();
        SdkBillingStub.reset();
        SdkState.reset();
        TurboAgent.calls.clear();
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    private void launch(Intent intent) {
        controller = Robolectric.buildActivity(H5GameActivity.class, intent).setup();
        activity = controller.get();
        web = activity.findViewById(R.id.forum_context);
    }

    /** Launches the game and waits until JuHe init has shown it. */
    private void started() {
        launch(null);
        Waits.until(() -> web.getVisibility() == View.VISIBLE);
    }

    /** Waits for the page to be sent {@code function}(json) and returns the json. */
    private JSONObject sentToPage(String function) throws Exception {
        String prefix = "javascript:" + function + "(";
        Waits.until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(prefix));
        String url = shadowOf(web).getLastLoadedUrl();
        return new JSONObject(url.substring(prefix.length(), url.length() - 1));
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
        started();
        activity.init("{}");
        JSONObject info = sentToPage("setInitInfo");
        assertEquals("{\"type\":\"2\",\"bundle_id\":\"com.elrebex.h5main\",\"app_version\":\"1\",\"device_id\":\"a1b2c3d4\",\"package_id\":\"2001\"}", info.toString());
    }

    @Test
    public void openBrowserStartsAViewIntent() {
        started();
        activity.openBrowser("{\"url\":\"https://h5.game.example/notice\"}");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://h5.game.example/notice", view.getDataString());
    }

    @Test
    public void backAsksFirstThenKeepsTheGameOrExits() {
        started();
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
        started();
        TurboAgent.calls.clear();
        BaiduAction.calls.clear();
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
        started();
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

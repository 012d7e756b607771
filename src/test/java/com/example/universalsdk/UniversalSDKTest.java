package com.example.universalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.UserStatus;
import com.example.universalsdk.InterFace.UniversalPaymentCallback;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.Resource.MResource;
import com.google.gson.Gson;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;
import stubserver.UniversalSdkStub;
import testsupport.SdkState;
import testsupport.Waits;

/** The SDK as a game activity uses it: init, update page, float button and user centre, logout, exit. */
@RunWith(RobolectricTestRunner.class)
public class UniversalSDKTest {
    private ActivityController<Activity> controller;
    private Activity activity;
    private final AtomicReference<String> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        Waits.forEarlierTests();
        StubServer.start();
        UniversalSdkStub.reset();
        SdkState.reset();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // InitController reads ANDROID_ID through Settings.System, which a device redirects to Settings.Secure
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    private int id(String name) {
        return MResource.getIdByName(activity, "id", name);
    }

    private void init() {
        result.set(null);
        UniversalSDK.getInstance().universalSDKInit(activity, (msg, data) -> result.set("ok"), (msg, data) -> result.set("fail:" + msg));
    }

    /** Runs init and returns "ok" or "fail:" + the message it reported. */
    private String initResult() {
        init();
        Waits.until(() -> result.get() != null);
        return result.get();
    }

    /** Runs init with the given version_code and opens the UniversalActivity page that init starts. */
    private Activity updatePage(int versionCode) throws Exception {
        UniversalSdkStub.init.put("version_code", versionCode);
        init();
        Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UniversalActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UniversalActivity.class, intent).setup().get();
    }

    @Test
    public void initPostsSignedCommonParametersToTheReleaseHostAndActivatesOnce() {
        UniversalSdkStub.salts.put("ga_77", "s3cr3t");
        UniversalSDK.getInstance().setParameters("p_9", "ga_77", "g_5", "Dragon", "agent_1", "s3cr3t");

        assertEquals("ok", initResult());
        List<UniversalSdkStub.Request> inits = UniversalSdkStub.sent("init");
        assertEquals(1, inits.size());
        assertEquals("sdk1001.sdk-main.example", inits.get(0).host);
        Map<String, String> p = inits.get(0).params;
        assertEquals("a1b2c3d4", p.get("device"));
        assertEquals("p_9", p.get("promote_id"));
        assertEquals("ga_77", p.get("game_appid"));
        assertEquals("g_5", p.get("game_id"));
        assertEquals("Dragon", p.get("game_name"));
        assertEquals("agent_1", p.get("promote_account"));
        assertEquals("1", p.get("version"));
        assertEquals(1, UniversalSdkStub.sent("active").size());
        assertEquals("a1b2c3d4", UniversalSdkStub.sent("active").get(0).params.get("uuid"));

        assertEquals("ok", initResult());
        assertEquals(2, UniversalSdkStub.sent("init").size());
        assertEquals(1, UniversalSdkStub.sent("active").size());
    }

    @Test
    public void initFailsWithTheServersMessageABadSignatureOrNoReachableHost() throws Exception {
        UniversalSdkStub.init.put("status", 0).put("return_msg", "游戏已下架");
        assertEquals("fail:游戏已下架", initResult());

        UniversalSdkStub.init.put("status", 1);
        UniversalSdkStub.salts.put("ga_77", "s3cr3t");
        UniversalSDK.getInstance().setParameters("p_9", "ga_77", "g_5", "Dragon", "agent_1", "wrong");
        assertEquals("fail:签名错误", initResult());

        UniversalSDK.getInstance().setParameters("p_9", "ga_77", "g_5", "Dragon", "agent_1", "s3cr3t");
        UniversalSdkStub.down.add("sdk1001.sdk-main.example");
        assertEquals("ok", initResult());
        List<UniversalSdkStub.Request> inits = UniversalSdkStub.sent("init");
        assertEquals("sdk1001.sdk-sub.example", inits.get(inits.size() - 1).host);

        UniversalSdkStub.down.add("sdk1001.sdk-sub.example");
        assertTrue(initResult().startsWith("fail:网络请求失败"));
    }

    @Test
    public void updatePageIsForcedForVersionCodeOneAndCancellableForTwo() throws Exception {
        Activity forced = updatePage(1);
        assertEquals("发现新版本", ((TextView) forced.findViewById(id("update_title"))).getText().toString());
        assertEquals(View.GONE, forced.findViewById(id("update_cancelButton")).getVisibility());
        assertNull(result.get());

        Activity optional = updatePage(2);
        assertEquals(View.VISIBLE, optional.findViewById(id("update_cancelButton")).getVisibility());
        optional.findViewById(id("update_confirmButton")).performClick();
        Intent download = shadowOf(optional).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://sdk1001.sdk-main.example/download/game.apk", download.getDataString());
        assertNull(result.get());
        optional.findViewById(id("update_cancelButton")).performClick();
        assertEquals("ok", result.get());
        assertTrue(optional.isFinishing());
    }

    @Test
    public void loggedInGameShowsTheFloatThatOpensTheUserCentreUntilLogout() {
        UMConfigure.calls.clear();
        UniversalSDK.getInstance().ListenActivity(activity.getApplication());
        UniversalSDK.getInstance().universalSDKYouMengPreInit(activity);
        UniversalSDK.getInstance().universalSDKSetJuHeVersion("4.0.1");
        init();
        Waits.until(() -> "ok".equals(result.get()) && UMConfigure.calls.size() == 2);
        assertEquals("[preInit 5f2c9e0a1b2c3d4e5f6a7b8c official, init 5f2c9e0a1b2c3d4e5f6a7b8c official 1]", UMConfigure.calls.toString());

        // a finished login leaves this state (LoginModelImpl.commonLoginStep3)
        UserStatus user = CommonStatus.getInstance().getUserStatus();
        user.setUserInfo(new Gson().fromJson("{\"status\":1,\"id\":\"u42\",\"account\":\"player1\"}", UserInfoMapper.class));
        user.setHasLogin(true);
        user.setMainUserInfo("u42", "player1");
        user.setUserToken("tk9");
        controller.pause().resume();
        View floatView = CommonStatus.getInstance().getSdkResources().getFloatView();
        assertNotNull(floatView.getParent());

        floatView.performClick();
        Dialog userCentre = ShadowDialog.getLatestDialog();
        WebView page = (WebView) ((ViewGroup) userCentre.findViewById(id("userCenter_layout"))).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://usercenter.example/?"));
        assertTrue(url, url.contains("&sdk_version=4.0.1&"));
        assertTrue(url, url.contains("&user_id=u42&") && url.contains("&token=tk9&"));

        UniversalSDK.getInstance().universalSDKLogout();
        assertFalse(user.getHasLogin());
        controller.pause().resume();
        assertNull(floatView.getParent());
        UniversalSDK.getInstance().universalSDKPay("o1", "p1", "6", "gem", "g1", "r1", "hero", "s1", "S1", new UniversalPaymentCallback() {
            @Override
            public void spendSuccess() {
                result.set("paid");
            }

            @Override
            public void spendFailed(String msg) {
                result.set(msg);
            }
        });
        assertEquals("用户未登录", result.get());
    }

    @Test
    public void exitAppAsksFirstAndConfirmingExits() {
        initResult();
        UniversalSDK.getInstance().universalSDKExitApp(activity);
        Waits.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出应用吗？", ((TextView) dialog.findViewById(id("notifyContentView"))).getText().toString());
        AtomicReference<Integer> exitStatus = new AtomicReference<>();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exitStatus.set(status);
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            dialog.findViewById(id("confirm_button")).performClick();
            fail("confirming did not exit");
        } catch (SecurityException expected) {
            assertEquals(Integer.valueOf(0), exitStatus.get());
        } finally {
            System.setSecurityManager(null);
        }
    }
}

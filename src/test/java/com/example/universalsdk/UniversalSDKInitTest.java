package com.example.universalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;
import stubserver.UniversalSdkStub;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class UniversalSDKInitTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        UniversalSdkStub.reset();
        for (Class<?> c : new Class<?>[]{CommonStatus.class, SaveInfoUtils.class, BuildParameters.class, UniversalSDK.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // InitController reads ANDROID_ID through Settings.System, which a device redirects to Settings.Secure
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    /** Runs init and returns "ok" or "fail:" + the message it reported. */
    private String init() {
        AtomicReference<String> result = new AtomicReference<>();
        UniversalSDK.getInstance().universalSDKInit(activity, (msg, data) -> result.set("ok"), (msg, data) -> result.set("fail:" + msg));
        Waits.until(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void initPostsSignedCommonParametersToTheReleaseHostAndActivatesOnce() {
        UniversalSdkStub.salts.put("ga_77", "s3cr3t");
        UniversalSDK.getInstance().setParameters("p_9", "ga_77", "g_5", "Dragon", "agent_1", "s3cr3t");

        assertEquals("ok", init());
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

        assertEquals("ok", init());
        assertEquals(2, UniversalSdkStub.sent("init").size());
        assertEquals(1, UniversalSdkStub.sent("active").size());
    }

    @Test
    public void initFailsWithTheServersMessageABadSignatureOrNoReachableHost() throws Exception {
        UniversalSdkStub.init.put("status", 0).put("return_msg", "游戏已下架");
        assertEquals("fail:游戏已下架", init());

        UniversalSdkStub.init.put("status", 1);
        UniversalSdkStub.salts.put("ga_77", "s3cr3t");
        UniversalSDK.getInstance().setParameters("p_9", "ga_77", "g_5", "Dragon", "agent_1", "wrong");
        assertEquals("fail:签名错误", init());

        UniversalSDK.getInstance().setParameters("p_9", "ga_77", "g_5", "Dragon", "agent_1", "s3cr3t");
        UniversalSdkStub.down.add("sdk1001.sdk-main.example");
        assertEquals("ok", init());
        List<UniversalSdkStub.Request> inits = UniversalSdkStub.sent("init");
        assertEquals("sdk1001.sdk-sub.example", inits.get(inits.size() - 1).host);

        UniversalSdkStub.down.add("sdk1001.sdk-sub.example");
        assertTrue(init().startsWith("fail:网络请求失败"));
    }
}

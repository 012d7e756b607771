package com.gartavia.toufang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.GameReportHelper;
import com.gartavia.utils.JuHeUserInfo;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.JuHeAdStub;
import stubserver.StubServer;
import testsupport.Waits;

/** The reporters, created and called in the order that JuHeSdk uses; the shipped juhe_config.xml has gid 3001. */
@RunWith(RobolectricTestRunner.class)
public class JuHeSDKTouFangMediaTest {
    private static final String[] PHONE_STATE = {"android.permission.READ_PHONE_STATE"};
    private static final String GDT_INIT = "init 1110001 gdt_secret_2c3d";
    private static final String GDT_START = "START_APP {\"audience_type\":1}";
    private static final List<String> JRTT_INIT = List.of("setEncryptAndCompress true", "init 200001 default");
    /** What the stand-in SDKs were told, one list each. */
    private static final List<List<String>> RECORDED = List.of(BaiduAction.calls, GDTAction.calls, AppLog.calls, GameReportHelper.calls, GismSDK.calls, TurboAgent.calls);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private Activity activity;
    /** What the reporters answered through FilterCallBack, in order. */
    private final List<Integer> filtered = new ArrayList<>();

    @Before
    public void setUp() {
        StubServer.start();
        Waits.forEarlierTests();
        JuHeAdStub.clear();
        for (List<String> calls : RECORDED) {
            calls.clear();
        }
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The application, but with a juhe_config.xml that holds only {@code tags}. */
    private Context withConfig(String tags) throws Exception {
        File apk = tmp.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/juhe_config.xml"));
            zip.write(("<juhe_config>" + tags + "</juhe_config>").getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        return new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    /** A reinstall: the app's data is gone, the ad server still knows the device. */
    private void reinstall() {
        app.deleteSharedPreferences("juhe_sdk");
    }

    @Test
    public void baiduInitsFromConfigAsksPhoneStateAndReportsRegisterAndPurchaseInFen() {
        IMedia baidu = new JuHeSDKTouFangMedia_BaiDu();
        baidu.initTouFangSDKInApplication(app);
        baidu.initTouFangSDK(activity, filtered::add);
        baidu.register(activity, "u1", filtered::add);
        baidu.pay(activity, "u1", "Gem", "p1", "6", "o1");
        baidu.onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, new int[]{0});
        baidu.onRequestPermissionsResult(1024, PHONE_STATE, new int[]{0});

        assertEquals(1024, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(List.of("setPrintLog true", "init 12345 bd_secret_0a1b", "setActivateInterval 30", "setPrivacyStatus 1",
                "REGISTER {\"userid\":\"u1\"}", "PURCHASE {\"purchase_money\":\"600\"}",
                "onRequestPermissionsResult 1024 [android.permission.READ_PHONE_STATE] [0]"), BaiduAction.calls);
        assertEquals(List.of(0, 0), filtered);
    }

    @Test
    public void gdtWithGidMinusOneReportsStraightToTheMedia() throws Exception {
        IMedia gdt = new JuHeSDKTouFangMedia_GuangDianTong();
        gdt.initTouFangSDKInApplication(withConfig("<JuHe_AD_GID>-1</JuHe_AD_GID>"));
        gdt.initTouFangSDK(activity, filtered::add);
        gdt.register(activity, "u1", filtered::add);
        gdt.roleLogin(activity, "u1", "r1", "Hero", "s1", "Server 1", "10", filtered::add);
        gdt.pay(activity, "u1", "Gem", "p1", "6", "o1");

        assertEquals(List.of(GDT_INIT, GDT_START, "REGISTER {\"userid\":\"u1\"}", "setUserUniqueId u1",
                "PURCHASE {\"price\":\"600\",\"value\":\"600\",\"ordernum\":\"o1\",\"userid\":\"u1\"}"), GDTAction.calls);
        assertEquals(List.of(0, 0, 0), filtered);
        assertTrue(JuHeAdStub.requests.isEmpty());
    }

    @Test
    public void gdtWithARealGidReportsWhatTheAdServerHasNotCounted() {
        IMedia gdt = new JuHeSDKTouFangMedia_GuangDianTong();
        gdt.initTouFangSDKInApplication(app);
        gdt.initTouFangSDK(activity, filtered::add);
        Waits.until(() -> filtered.size() == 1);
        assertEquals(List.of(GDT_INIT, GDT_START), GDTAction.calls);
        assertTrue(JuHeAdStub.requests.get(0).startsWith("/check_new {do=active, is_crack=0, gid=3001, "));

        reinstall();
        GDTAction.calls.clear();
        IMedia again = new JuHeSDKTouFangMedia_GuangDianTong();
        again.initTouFangSDKInApplication(app);
        again.initTouFangSDK(activity, filtered::add);
        Waits.until(() -> filtered.size() == 2);
        assertEquals(List.of(0, 1), filtered);
        assertTrue(GDTAction.calls.isEmpty());

        // a new user on the filtered install: the media is started first, the registration follows 3 s later
        again.register(activity, "u1", filtered::add);
        Waits.until(() -> filtered.size() == 3);
        assertEquals(List.of(GDT_INIT, GDT_START), GDTAction.calls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of(GDT_INIT, GDT_START, "REGISTER {\"userid\":\"u1\"}"), GDTAction.calls);

        // a purchase is reported only when check_pay_method says so
        JuHeAdStub.unreportedOrders.add("o1");
        again.pay(activity, "u1", "Gem", "p1", "6", "o1");
        Waits.until(() -> JuHeAdStub.requests.size() == 5);
        again.pay(activity, "u1", "Gem", "p1", "6", "o2");
        Waits.until(() -> GDTAction.calls.size() == 4);
        assertEquals("PURCHASE {\"price\":\"600\",\"value\":\"600\",\"ordernum\":\"o2\",\"userid\":\"u1\"}", GDTAction.calls.get(3));
    }

    @Test
    public void jrttWithGidMinusOneReportsStraightToAppLog() throws Exception {
        IMedia jrtt = new JuHeSDKTouFangMedia_JinRiTouTiao();
        jrtt.initTouFangSDKInApplication(withConfig("<JuHe_AD_GID>-1</JuHe_AD_GID>"));
        jrtt.initTouFangSDK(activity, filtered::add);
        jrtt.register(activity, "u1", filtered::add);
        jrtt.roleCreate(activity, "u1", "r1", "Hero", "s1", "Server 1", "1700000000");
        jrtt.roleLogin(activity, "u1", "r1", "Hero", "s1", "Server 1", "10", filtered::add);
        jrtt.roleLevelup(activity, "u1", "r1", "Hero", "s1", "Server 1", "");
        jrtt.roleLevelup(activity, "u1", "r1", "Hero", "s1", "Server 1", "12");
        jrtt.pay(activity, "u1", "Gem", "p1", "", "o1");
        jrtt.pay(activity, "u1", "Gem", "p1", "6", "o1");

        assertEquals(JRTT_INIT, AppLog.calls);
        assertEquals(List.of("register jh true", "createGameRole jh", "login jh true", "updateLevel 12",
                "purchase 6 6 6 6 39 RMB true 6"), GameReportHelper.calls);
        assertEquals(List.of(0, 0, 0), filtered);
    }

    @Test
    public void jrttWithARealGidReportsEachAmountThatFilterPayReturns() {
        IMedia jrtt = new JuHeSDKTouFangMedia_JinRiTouTiao();
        jrtt.initTouFangSDKInApplication(app);
        jrtt.initTouFangSDK(activity, filtered::add);
        Waits.until(() -> filtered.size() == 1);
        assertEquals(JRTT_INIT, AppLog.calls);

        reinstall();
        IMedia again = new JuHeSDKTouFangMedia_JinRiTouTiao();
        again.initTouFangSDKInApplication(app);
        again.initTouFangSDK(activity, filtered::add);
        Waits.until(() -> filtered.size() == 2);
        assertEquals(List.of(0, 1), filtered);
        assertEquals(JRTT_INIT, AppLog.calls);

        JuHeAdStub.owe("3001", JuHeUserInfo.getInstance().getJuhe_userid(), "30");
        jrtt.pay(activity, "u1", "Gem", "p1", "6", "o1");
        Waits.until(() -> GameReportHelper.calls.size() == 2);
        assertEquals(List.of("purchase 30 30 30 30 39 RMB true 30", "purchase 6 6 6 6 39 RMB true 6"), GameReportHelper.calls);
    }

    @Test
    public void ucReportsGismEventsFromInitToExit() {
        IMedia uc = new JuHeSDKTouFangMedia_UC();
        uc.initTouFangSDKInApplication(app);
        uc.initTouFangSDK(activity, filtered::add);
        uc.register(activity, "u1", filtered::add);
        uc.roleLogin(activity, "u1", "r1", "Hero", "s1", "Server 1", "10", filtered::add);
        uc.roleLevelup(activity, "u1", "r1", "Hero", "s1", "Server 1", "");
        uc.roleLevelup(activity, "u1", "r1", "Hero", "s1", "Server 1", "12");
        uc.pay(activity, "u1", "Gem", "p1", "", "o1");
        uc.pay(activity, "u1", "Gem", "p1", "6", "o1");
        uc.onDestroy(activity);

        assertEquals(List.of("debug", "init gism_app_4e5f Security 39", "launchApp",
                "event register {isRegisterSuccess=true, registerType=39}", "event role {}", "event upgrade {level=12}",
                "event pay {isPaySuccess=true, payAmount=6.0}", "exitApp"), GismSDK.calls);
        assertEquals(List.of(0, 0, 0), filtered);
    }

    @Test
    public void kuaishouReportsToTurboWithTheOaidProxy() {
        IMedia ks = new JuHeSDKTouFangMedia_KuaiShou();
        ks.initTouFangSDKInApplication(app);
        ks.initTouFangSDK(activity, filtered::add);
        ks.register(activity, "u1", filtered::add);
        ks.pay(activity, "u1", "Gem", "p1", "", "o1");
        ks.pay(activity, "u1", "Gem", "p1", "6", "o1");
        ks.onPause(activity);
        ks.onResume(activity);

        assertEquals(List.of("init 70001 Security kuaishou oaid= debug=true", "register", "pay 6.0", "pagePause Activity",
                "pageResume Activity"), TurboAgent.calls);
        assertEquals(List.of(0, 0), filtered);
    }

    @Test
    public void reportersWhoseKeysAreAbsentEmptyNullOrZeroReportNothing() throws Exception {
        String[] keys = {"JuHe_BaiDu_AppID", "JuHe_GDT_SetId", "JuHe_JRTT_AID", "JuHe_GISM_AppId", "JuHe_Ks_APPID"};
        for (String value : new String[]{null, "", "null", "0"}) {
            StringBuilder tags = new StringBuilder("<JuHe_AD_GID>3001</JuHe_AD_GID>");
            for (String key : keys) {
                if (value != null) tags.append('<').append(key).append('>').append(value).append("</").append(key).append('>');
            }
            Context context = withConfig(tags.toString());
            for (IMedia media : new IMedia[]{new JuHeSDKTouFangMedia_BaiDu(), new JuHeSDKTouFangMedia_GuangDianTong(),
                    new JuHeSDKTouFangMedia_JinRiTouTiao(), new JuHeSDKTouFangMedia_UC(), new JuHeSDKTouFangMedia_KuaiShou()}) {
                media.initTouFangSDKInApplication(context);
                media.initTouFangSDK(context, filtered::add);
                media.register(context, "u1", filtered::add);
                media.roleLogin(context, "u1", "r1", "Hero", "s1", "Server 1", "10", filtered::add);
                media.roleLevelup(context, "u1", "r1", "Hero", "s1", "Server 1", "12");
                media.pay(context, "u1", "Gem", "p1", "6", "o1");
                media.onPause(context);
                media.onResume(context);
                media.onRequestPermissionsResult(1024, PHONE_STATE, new int[]{0});
            }
        }
        for (List<String> calls : RECORDED) {
            assertEquals(List.of(), calls);
        }
    }

    /** Plays AppGallery's provider: column 4 of the row for the asked package is its ad track id. */
    public static class AppGalleryProvider extends ContentProvider {
        static String trackId;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"package", "enter_ag_time", "installed_time", "download_time", "track_id"});
            if ("com.elrebex.h5main".equals(selectionArgs[0])) cursor.addRow(new Object[]{selectionArgs[0], "1", "2", "3", trackId});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void huaweiChannelIsTheChannelOfTheAppGalleryTrackId() {
        assertNull(JuHeHuaWeiChannelTool.getChannelId(app, "com.elrebex.h5main"));

        Robolectric.setupContentProvider(AppGalleryProvider.class, "com.huawei.appmarket.commondata");
        AppGalleryProvider.trackId = "{\"channel\":\"hw_ads_88\",\"callback\":\"https://cb.example/c\",\"taskid\":\"t1\"}";
        assertEquals("hw_ads_88", JuHeHuaWeiChannelTool.getChannelId(app, "com.elrebex.h5main"));
        AppGalleryProvider.trackId = "";
        assertNull(JuHeHuaWeiChannelTool.getChannelId(app, "com.elrebex.h5main"));
    }
}

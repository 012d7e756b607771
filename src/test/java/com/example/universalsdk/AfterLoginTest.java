package com.example.universalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.SDKResources;
import com.example.universalsdk.InterFace.UniversalLoginCallback;
import com.example.universalsdk.InterFace.UniversalPaymentCallback;
import com.example.universalsdk.Juhe.View.JuHeAgeTips;
import com.example.universalsdk.Resource.MResource;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.JuHeApiStub;
import stubserver.SdkAccountStub;
import stubserver.SdkBillingStub;
import stubserver.SdkPlayerStub;
import stubserver.StubServer;
import stubserver.UniversalSdkStub;
import testsupport.SdkLogin;
import testsupport.Waits;

/** The SDK's calls after a login: pay, real-name check, role submit, float button and user centre, age tips. */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest {
    private Activity game;
    private String mainId;
    private String[] loggedIn;
    private final AtomicReference<String> result = new AtomicReference<>();
    private final UniversalPaymentCallback payment = new UniversalPaymentCallback() {
        @Override
        public void spendSuccess() {
            result.set("paid");
        }

        @Override
        public void spendFailed(String msg) {
            result.set(msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        Waits.forEarlierTests();
        UniversalSdkStub.reset();
        JuHeApiStub.reset();
        game = SdkLogin.initGame();
    }

    private int id(String name) {
        return MResource.getIdByName(game, "id", name);
    }

    /** Logs player1 in through the login and sub-account pages; {@code loggedIn} is what the game got. */
    private void login() {
        mainId = SdkAccountStub.register("player1", "pass1234", "");
        UniversalSDK.getInstance().universalSDKLogin(new UniversalLoginCallback() {
            @Override
            public void LoginSuccess(String account, String token, String userId) {
                loggedIn = new String[]{account, token, userId};
            }

            @Override
            public void Logout() {
                result.set("logout");
            }
        });
        SdkLogin.signIn(game, "player1", "pass1234");
        Waits.until(() -> loggedIn != null);
    }

    /** Opens the UniversalActivity that the game activity started next. */
    private ActivityController<UniversalActivity> started() {
        return Robolectric.buildActivity(UniversalActivity.class, SdkLogin.next(game)).setup();
    }

    private ActivityController<UniversalActivity> payPage(String order, String price) {
        UniversalSDK.getInstance().universalSDKPay(order, "p1", price, "60钻石", "g-" + order, "r1", "hero", "s1", "S1", payment);
        Waits.until(() -> result.get() != null || shadowOf(game).peekNextStartedActivity() != null);
        return result.get() != null ? null : started();
    }

    /** Closes the pay page and returns what the game's payment callback got. */
    private String close(ActivityController<UniversalActivity> page) {
        page.get().findViewById(id("baseFull_backButton")).performClick();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        Waits.until(() -> result.get() != null);
        return result.getAndSet(null);
    }

    @Test
    public void payLoadsThePayEntryAndClosingItReportsWhetherTheOrderWasPaid() {
        login();
        UniversalSDK.getInstance().showFloatView();
        View floatView = floatView();
        assertNotNull(floatView.getParent());
        MobclickAgent.events.clear();

        ActivityController<UniversalActivity> page = payPage("o1", "6");
        WebView web = (WebView) ((ViewGroup) page.get().findViewById(id("payment_content"))).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        String prefix = "https://sdk.payment-host.example/sdk/PayEntry?fromwap=1&transdata=";
        assertTrue(url, url.startsWith(prefix));
        String payOrderId = UniversalSdkStub.decode(url.substring(prefix.length())).get("pay_order_id");
        Map<String, String> order = SdkBillingStub.orders.get(payOrderId);
        assertEquals(loggedIn[2], order.get("user_id"));
        assertEquals("o1", order.get("extend"));
        assertEquals(View.GONE, floatView.getVisibility());
        assertEquals("订单未支付", close(page));
        assertEquals(View.VISIBLE, floatView.getVisibility());

        for (String o : new String[]{"o2", "o3"}) {
            page = payPage(o, "6");
            SdkBillingStub.markPaid(SdkBillingStub.orders.entrySet().stream().filter(e -> e.getValue().get("extend").equals(o)).findFirst().get().getKey());
            assertEquals("paid", close(page));
        }
        assertEquals(1, MobclickAgent.events.stream().filter(e -> e.startsWith("first_pay ")).count());

        assertNull(payPage("o4", "0"));
        assertEquals("充值金额错误", result.get());
    }

    private static void idle() {
        Waits.until(() -> true);
    }

    /** Waits until the SDK's background work queued so far is done, then runs what it posted. */
    private void settle() throws Exception {
        CommonStatus.getInstance().singleThreadExecutor.submit(() -> { }).get();
        idle();
    }

    @Test
    public void roleSubmitReachesTheServerAndARoleLoginTurnsOnTheRedPacketIcon() throws Exception {
        AtomicReference<String> fail = new AtomicReference<>();
        UniversalSDK.getInstance().universalSDKSubmitInfo("1", "r1", "hero", "1", "s1", "S1", (m, d) -> result.set("ok"), (m, d) -> fail.set(m));
        assertEquals("用户未登录", fail.get());

        login();
        JuHeApiStub.activity = new JSONObject("{\"success\":true,\"message\":\"活动进行中\"}");
        UniversalSDK.getInstance().universalSDKSubmitInfo("3", "r1", "hero", "12", "s1", "S1", (m, d) -> result.set("ok"), (m, d) -> fail.set(m));
        Waits.until(() -> result.get() != null);
        Map<String, String> role = SdkPlayerStub.roles.get(0);
        assertEquals("3 " + loggedIn[2] + " r1 hero 12 s1 S1", String.join(" ", role.get("type"), role.get("user_id"), role.get("role_id"),
                role.get("role_name"), role.get("role_level"), role.get("server_id"), role.get("server_name")));
        int hongbao = MResource.getIdByName(game, "drawable", "hongbao_logo");
        ImageView icon = CommonStatus.getInstance().getSdkResources().getFloatImage();
        Waits.until(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == hongbao);
        assertEquals("r1", JuHeApiStub.sent("wangzhuan_activity/activity_detail").get(0).get("role_id"));

        UniversalSDK.getInstance().universalSDKSubmitInfo("2", "", "hero", "13", "s1", "S1", (m, d) -> result.set("ok"), (m, d) -> fail.set(m));
        Waits.until(() -> "角色信息不完整".equals(fail.get()));
    }

    private View floatView() {
        idle();
        return CommonStatus.getInstance().getSdkResources().getFloatView();
    }

    /** Taps the float button and returns the user centre dialog it opened. */
    private Dialog userCentre() {
        UniversalSDK.getInstance().showFloatView();
        floatView().performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static WebView page(Dialog dialog) {
        ViewGroup content = dialog.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        return (WebView) root.getChildAt(root.getChildCount() - 1);
    }

    /** Calls the user centre page's {@code android} bridge as the page's script would. */
    private static void bridge(WebView page, String method, String arg) throws Exception {
        Object android = shadowOf(page).getJavascriptInterface("android");
        Method m = android.getClass().getDeclaredMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(android, arg);
    }

    @Test
    public void floatShowsOnlyAfterLoginAndOpensTheSignedUserCentreThatOpensNewPages() throws Exception {
        UniversalSDK.getInstance().showFloatView();
        assertNull(floatView().getParent());
        login();
        UniversalSDK.getInstance().showFloatView();
        assertNotNull(floatView().getParent());
        UniversalSDK.getInstance().hideFloatView();
        assertNull(floatView().getParent());

        Dialog centre = userCentre();
        String url = shadowOf(page(centre)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://usercenter.example/?"));
        Map<String, String> query = StubServer.form(url.substring(url.indexOf('?') + 1));
        assertTrue(JuHeApiStub.signed(query));
        assertEquals(mainId + " " + loggedIn[2] + " " + loggedIn[1] + " 2001", String.join(" ", query.get("user_id"), query.get("child_user_id"), query.get("token"), query.get("package_id")));

        bridge(page(centre), "openNewWebPage", "https://www.example.com/gift");
        idle();
        assertSame(centre, ShadowDialog.getLatestDialog());
        assertTrue(centre.isShowing());
        bridge(page(centre), "openNewWebPage", "https://usercenter.example/gift");
        idle();
        assertFalse(centre.isShowing());
        Dialog gift = ShadowDialog.getLatestDialog();
        String giftUrl = shadowOf(page(gift)).getLastLoadedUrl();
        assertTrue(giftUrl, giftUrl.startsWith("https://usercenter.example/gift?") && giftUrl.contains("&token=" + loggedIn[1] + "&"));
        ((ViewGroup) ((ViewGroup) gift.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        idle();
        assertFalse(gift.isShowing());
        assertTrue(centre.isShowing());

        bridge(page(centre), "changeWindowSize", "{\"percent\":50}");
        idle();
        assertTrue(centre.isShowing());
        assertEquals(game.getResources().getDisplayMetrics().widthPixels / 2, centre.getWindow().getAttributes().width);
        bridge(page(centre), "closeDialog", "{}");
        assertFalse(centre.isShowing());
    }

    @Test
    public void userCentreSwitchesUserOrSubAccountThroughTheGamesLogout() throws Exception {
        login();
        Dialog centre = userCentre();
        bridge(page(centre), "switchChildAccount", "{}");
        assertEquals("logout", result.getAndSet(null));
        assertFalse(centre.isShowing());
        UniversalSDK.getInstance().universalSDKLogin(CommonStatus.getInstance().getUserStatus().getLoginCallback());
        Intent subAccountPage = SdkLogin.next(game);
        assertEquals(SDKResources.EnumPage.SubAccountSystem, CommonStatus.getInstance().getSdkResources().getPage());
        assertEquals(mainId, subAccountPage.getStringExtra("user_id"));

        centre = userCentre();
        bridge(page(centre), "startSwitchUser", "{}");
        idle();
        assertEquals("logout", result.get());
        assertFalse(CommonStatus.getInstance().getUserStatus().getHasLogin());
    }

    @Test
    public void aPickedImageOrACancelReachesTheUserCentresFileChooser() {
        login();
        WebView page = page(userCentre());
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, chosen::set, null);
        assertEquals(15, shadowOf(game).getNextStartedActivityForResult().requestCode);
        Uri image = Uri.parse("content://media/external/images/7");
        UniversalSDK.getInstance().handleWebViewImage(Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, chosen.get()[0]);

        shadowOf(page).getWebChromeClient().onShowFileChooser(page, chosen::set, null);
        UniversalSDK.getInstance().handleWebViewImage(Activity.RESULT_CANCELED, null);
        assertNull(chosen.get());
    }

    @Test
    public void ageTipsShowWhereTheServerSaysAndOpenTheAgeViewUntilClosed() throws Exception {
        JuHeApiStub.ageTips = new JSONObject("{\"success\":true,\"message\":\"ok\",\"data\":{\"pos_x\":0.1,\"pos_y\":0.25,"
                + "\"icon\":\"\",\"content_url\":\"https://api.juhe-sdk.example/age/12.html\"}}");
        UniversalSDK.getInstance().universalSDKLogin(null);
        ActivityController<UniversalActivity> page = started();
        Waits.until(() -> CommonStatus.getInstance().getSdkResources().getTips() != null);
        JuHeAgeTips tips = CommonStatus.getInstance().getSdkResources().getTips();
        assertTrue(tips.isShowing());
        WindowManager.LayoutParams at = tips.getWindow().getAttributes();
        DisplayMetrics dm = game.getResources().getDisplayMetrics();
        assertEquals((int) (0.1 * dm.widthPixels) + "," + (int) (0.25 * dm.heightPixels), at.x + "," + at.y);
        assertEquals(1, JuHeApiStub.sent("age_appropriate_tips/query").size());

        tips.findViewById(id("juhe_age_tips")).performClick();
        idle();
        Fragment ageView = page.get().getSupportFragmentManager().findFragmentById(id("universalSDBaseRelativeLayout"));
        WebView web = ageView.getView().findViewById(id("juHe_age_webView"));
        assertEquals("https://api.juhe-sdk.example/age/12.html", shadowOf(web).getLastLoadedUrl());
        ageView.getView().findViewById(id("jeHe_age_view_close_button")).performClick();
        idle();
        assertNull(page.get().getSupportFragmentManager().findFragmentById(id("universalSDBaseRelativeLayout")));
    }

    @Test
    public void aFailedAgeTipsAnswerShowsNothing() throws Exception {
        UniversalSDK.getInstance().universalSDKLogin(null);
        started();
        Waits.until(() -> JuHeApiStub.sent("age_appropriate_tips/query").size() == 1);
        settle();
        assertNull(CommonStatus.getInstance().getSdkResources().getTips());
    }

    /** Opens the real-name dialog and submits the name and ID number; returns the page. */
    private ActivityController<UniversalActivity> verify(String name, String idCard) {
        UniversalSDK.getInstance().showVerifyIdView(new UniversalLoginCallback() {
            @Override
            public void LoginSuccess(String account, String token, String userId) {
                result.set(account + " " + token + " " + userId);
            }

            @Override
            public void Logout() {
            }
        });
        ActivityController<UniversalActivity> page = started();
        SdkLogin.type(page.get(), "commonVerifyId_realNameEdit", name);
        SdkLogin.type(page.get(), "commonVerifyId_idCardEdit", idCard);
        SdkLogin.tap(page.get(), "commonVerifyId_button");
        return page;
    }

    @Test
    public void realNameCheckRecordsTheIdAndReportsTheLogin() {
        login();
        ActivityController<UniversalActivity> page = verify("张三", "11010519491231002X");
        Waits.until(() -> result.get() != null);
        assertEquals(String.join(" ", loggedIn), result.get());
        assertEquals("张三 11010519491231002X", SdkPlayerStub.realNames.get(mainId));
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void realNameCheckRefusesAWrongLengthIdBeforeSendingAndShowsTheServersRefusal() throws Exception {
        login();
        verify("张三", "1101051949");
        assertEquals("请输入正确的身份证号码", SdkLogin.notice());
        assertTrue(UniversalSdkStub.sent("idcard_change").isEmpty());

        ActivityController<UniversalActivity> page = verify("张三", "110105194912310021");
        Waits.until(() -> !UniversalSdkStub.sent("idcard_change").isEmpty());
        settle();
        assertEquals("身份证号码无效", SdkLogin.notice());
        assertNull(result.get());
        assertFalse(page.get().isFinishing());
    }
}

package com.example.universalsdk.User.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.SdkLogin.*;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Mapper.StoreUserInfoMapper;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.SdkAccountStub;
import stubserver.UniversalSdkStub;
import testsupport.Waits;

/** The login page, saved accounts, quick game, SMS login, the new-device check and auto login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Activity game;
    private String playerId;

    @Before
    public void setUp() {
        Waits.forEarlierTests();
        UniversalSdkStub.reset();
        playerId = SdkAccountStub.register("player01", "secret01", "13800000001");
    }

    private Activity firstLoginPage() throws Exception {
        game = initGame();
        startLogin();
        return open(game);
    }

    private List<String> savedAccounts() {
        List<String> names = new ArrayList<>();
        for (StoreUserInfoMapper m : SaveInfoUtils.getInstance().getUserInfo()) names.add(m.getUsername() + "/" + m.getPassword());
        return names;
    }

    @Test
    public void loginPageShowsTheTabsThatLoginStatusAllows() throws Exception {
        String[] expected = {"", "SMS first, both tabs", "password only", "SMS only"};
        for (int status = 1; status <= 3; status++) {
            UniversalSdkStub.init.put("login_status", status);
            Activity page = firstLoginPage();
            String shown = (find(page, "smsLogin_LoginButton").isShown() ? "SMS" : "password")
                    + (find(page, "baseLogin_switchSmsLogin").getVisibility() != View.VISIBLE
                    || find(page, "baseLogin_switchPassLogin").getVisibility() != View.VISIBLE ? " only" : " first, both tabs");
            assertEquals(expected[status], shown);
        }
    }

    @Test
    public void passwordLoginSavesTheAccountAndRefusalsShowTheirMessage() throws Exception {
        Activity page = firstLoginPage();
        passLogin(page, "player01", "wrong001");
        notice("密码错误");
        type(page, "userLogin_accountEdit", "");
        tap(page, "userLogin_loginButton");
        notice("请输入6-20位字母或数字组成的账号");
        assertEquals(1, UniversalSdkStub.sent("user_login").size());

        type(page, "userLogin_accountEdit", "player01");
        type(page, "userLogin_passEdit", "secret01");
        tap(page, "userLogin_loginButton");
        assertEquals("player01", subAccountPageFor(game));
        assertEquals(List.of("player01/secret01"), savedAccounts());
        assertTrue(CommonStatus.getInstance().getUserStatus().getHasLogin());
        assertEquals(playerId, CommonStatus.getInstance().getUserStatus().getMainUserId());
    }

    @Test
    public void savedAccountsDropDownNewestFirstPickAndDelete() throws Exception {
        SdkAccountStub.register("player02", "secret02", "");
        game = initGame();
        login(game, "player01", "secret01");
        Thread.sleep(5);
        login(game, "player02", "secret02");
        startLogin();
        Activity page = open(game);
        EditText account = (EditText) find(page, "userLogin_accountEdit", "commonEdit_edit");
        EditText pass = (EditText) find(page, "userLogin_passEdit", "commonEdit_edit");
        assertEquals("player02", account.getText().toString());

        ((ViewGroup) find(page, "userLogin_accountEdit", "commonEdit_rightLayout")).getChildAt(0).performClick();
        ListView list = (ListView) find(page, "userLogin_accountSelectionListView");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("player02", ((TextView) row(list, 0).findViewById(id(page, "accountSelection_accountText"))).getText().toString());
        row(list, 1).performClick();
        assertEquals("player01", account.getText().toString());
        assertEquals("secret01", pass.getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        View delete = row(list, 0).findViewById(id(page, "accountSelection_deleteButton"));
        whileBusy(delete::performClick, delete::performClick); // a second tap before the list has changed
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(List.of("player01/secret01"), savedAccounts());
    }

    @Test
    public void aRecreatedLoginPageShowsEachTabOnceAndStillOpensRegister() throws Exception {
        game = initGame();
        startLogin();
        ActivityController<UniversalActivity> page = loginPageController(game);
        page.recreate();
        Waits.until(() -> true);
        assertEquals(2, ((ViewGroup) find(page.get(), "baseLogin_Content")).getChildCount());
        tap(page.get(), "baseLogin_switchPassLogin");
        tap(page.get(), "userLogin_forgetPassAndRegister", "registerButton");
        assertTrue(find(page.get(), "baseRegister_Content").isShown());
    }

    @Test
    public void leavingTheLoginPageWhileTheNewDeviceCheckRunsCrashesNothing() throws Exception {
        UniversalSdkStub.init.put("verification_status", 1);
        game = initGame();
        startLogin();
        ActivityController<UniversalActivity> page = loginPageController(game);
        tap(page.get(), "baseLogin_switchPassLogin");
        type(page.get(), "userLogin_accountEdit", "player01");
        type(page.get(), "userLogin_passEdit", "secret01");
        whileBusy(() -> tap(page.get(), "userLogin_loginButton"), () -> page.pause().stop().destroy());

        startLogin();
        ActivityController<UniversalActivity> smsPage = loginPageController(game);
        type(smsPage.get(), "smsLoginAndRegister_phoneEdit", "13800000001");
        String code = sendCode(smsPage.get(), "smsLoginAndRegister_phoneEdit", "phone_login", "13800000001");
        ((EditText) ((ViewGroup) find(smsPage.get(), "smsLoginAndRegister_codeEdit")).getChildAt(0)).setText(code);
        whileBusy(() -> tap(smsPage.get(), "smsLogin_LoginButton"), () -> smsPage.pause().stop().destroy());
        assertEquals(2, UniversalSdkStub.sent("user_phone").size());
    }

    @Test
    public void quickGameRegistersShowsAndSavesTheCardAndLogsIn() throws Exception {
        game = initGame();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream gallery = new ByteArrayOutputStream(); // the device's gallery takes the first new image
        shadowOf(game.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        startLogin();
        Activity page = open(game);
        tap(page, "baseLogin_switchPassLogin");
        tap(page, "userLogin_rapidButton");
        notice("账号密码截图已保存至相册，请妥善保管");
        String account = UniversalSdkStub.sent("user_register").get(0).params.get("account");
        String password = UniversalSdkStub.sent("user_register").get(0).params.get("password");
        Dialog card = ShadowDialog.getShownDialogs().get(0);
        assertEquals("账号：" + account, ((TextView) card.findViewById(id(page, "rapidView_account"))).getText().toString());
        assertEquals("密码：" + password, ((TextView) card.findViewById(id(page, "rapidView_pass"))).getText().toString());
        assertEquals(account, subAccountPageFor(game));
        assertEquals(List.of(account + "/" + password), savedAccounts());
        assertTrue(gallery.size() > 0);
    }

    @Test
    public void smsLoginChecksThePhoneCountsDownAndLogsInWithTheCode() throws Exception {
        Activity page = firstLoginPage();
        type(page, "smsLoginAndRegister_phoneEdit", "1380000");
        tap(page, "smsLoginAndRegister_phoneEdit", "sendSms");
        notice("请输入正确的11位手机号");
        type(page, "smsLoginAndRegister_phoneEdit", "13800000001");
        String code = sendCode(page, "smsLoginAndRegister_phoneEdit", "phone_login", "13800000001");
        TextView send = (TextView) find(page, "smsLoginAndRegister_phoneEdit", "sendSms");
        assertTrue(send.getText().toString(), send.getText().toString().matches("5?[0-9]秒"));
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());

        ((EditText) ((ViewGroup) find(page, "smsLoginAndRegister_codeEdit")).getChildAt(0)).setText(code);
        tap(page, "smsLogin_LoginButton");
        assertEquals("13800000001", subAccountPageFor(game));
        assertEquals(playerId, CommonStatus.getInstance().getUserStatus().getMainUserId());
    }

    @Test
    public void newDeviceIsCheckedBySmsOnceOrToldThatNoPhoneIsBound() throws Exception {
        UniversalSdkStub.init.put("verification_status", 1);
        SdkAccountStub.register("player02", "secret02", "");
        Activity page = firstLoginPage();
        passLogin(page, "player01", "secret01");
        Waits.until(() -> find(page, "remoteLogin_text") != null);
        assertEquals("为了您的账号安全，请验证绑定手机138****0001接收的短信验证码", ((TextView) find(page, "remoteLogin_text")).getText().toString());
        String code = sendCode(page, "remoteLogin_edit", "verification", "13800000001");
        type(page, "remoteLogin_edit", "000000");
        tap(page, "remoteLogin_confirmButton");
        notice("验证码错误");
        type(page, "remoteLogin_edit", code);
        tap(page, "remoteLogin_confirmButton");
        assertEquals("player01", subAccountPageFor(game));
        assertTrue(CommonStatus.getInstance().getUserStatus().getHasLogin());

        startLogin();
        passLogin(loginPage(game), "player02", "secret02");
        notice("检测到您的账号在新设备登录，但账号未绑定手机号，无法进行验证，请尽快绑定手机号");
        assertEquals("player02", subAccountPageFor(game));

        startLogin();
        passLogin(loginPage(game), "player01", "secret01");
        assertEquals("player01", subAccountPageFor(game));
        assertEquals(2, UniversalSdkStub.sent("user_phone").size());
    }

    @Test
    public void laterStartLogsTheSavedAccountInAfterTheCountdownOrChangesAccount() throws Exception {
        game = initGame();
        login(game, "player01", "secret01");
        int logins = UniversalSdkStub.sent("user_login").size();

        game = initGame();
        startLogin();
        long start = SystemClock.uptimeMillis();
        Activity page = open(game);
        assertEquals("player01", ((TextView) find(page, "autoLogin_accountText")).getText().toString());
        assertEquals("player01", subAccountPageFor(game));
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        assertEquals(logins + 1, UniversalSdkStub.sent("user_login").size());

        game = initGame();
        startLogin();
        page = loginPage(game);
        assertNull(find(page, "autoLogin_accountText"));
        assertEquals("player01", ((EditText) find(page, "userLogin_accountEdit", "commonEdit_edit")).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(logins + 1, UniversalSdkStub.sent("user_login").size());
    }
}

package com.example.universalsdk.User.Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.SdkLogin.*;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import stubserver.SdkAccountStub;
import stubserver.UniversalSdkStub;
import testsupport.Waits;

/** Registration by account and by phone, and the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private Activity game;

    @Before
    public void setUp() {
        Waits.forEarlierTests();
        UniversalSdkStub.reset();
        SdkAccountStub.register("player01", "secret01", "13800000001");
    }

    /** Initialises the SDK, starts a login and opens the register page from the password tab. */
    private Activity registerPage() throws Exception {
        game = initGame();
        startLogin();
        Activity page = loginPage(game);
        tap(page, "baseLogin_switchPassLogin");
        tap(page, "userLogin_forgetPassAndRegister", "registerButton");
        return page;
    }

    @Test
    public void registerPageShowsTheFormsThatRegisterStatusAllows() throws Exception {
        String[] expected = {"", "phone first, both tabs", "account only", "phone only"};
        for (int status = 1; status <= 3; status++) {
            UniversalSdkStub.init.put("register_status", status);
            Activity page = registerPage();
            String shown = (find(page, "smsRegister_registerButton").isShown() ? "phone" : "account")
                    + (find(page, "baseRegister_phoneRegister").getVisibility() != View.VISIBLE
                    || find(page, "baseRegister_accountRegister").getVisibility() != View.VISIBLE ? " only" : " first, both tabs");
            assertEquals(expected[status], shown);
            assertEquals(status == 3 ? View.INVISIBLE : View.VISIBLE, find(page, "userLogin_rapidButton").getVisibility());
        }
    }

    @Test
    public void accountRegisterNeedsTheAgreementAndMatchingPasswordsThenLogsInWithoutADeviceCheck() throws Exception {
        UniversalSdkStub.init.put("register_status", 2).put("register_pact_status", "0").put("verification_status", 1);
        Activity page = registerPage();
        type(page, "accountRegister_accountEdit", "player01");
        type(page, "accountRegister_passEdit", "secret02");
        type(page, "accountRegister_passAgainEdit", "secret03");
        tap(page, "accountRegister_registerButton");
        notice("请勾选协议");
        tap(page, "accountRegister_agreement", "agreement_check");
        tap(page, "accountRegister_registerButton");
        notice("两次输入的密码不一致");
        type(page, "accountRegister_passAgainEdit", "secret02");
        tap(page, "accountRegister_registerButton");
        notice("账号已存在");
        type(page, "accountRegister_accountEdit", "newbie02");
        tap(page, "accountRegister_registerButton");
        assertEquals("newbie02", subAccountPageFor(game));
        assertEquals(0, UniversalSdkStub.sent("user_phone").size());
    }

    @Test
    public void phoneRegisterWithTheSmsCodeThenLogsIn() throws Exception {
        Activity page = registerPage();
        type(page, "smsRegister_phoneEdit", "13800000001");
        tap(page, "smsRegister_codeEdie", "sendSms");
        notice("该手机号已注册");
        type(page, "smsRegister_phoneEdit", "13900000002");
        type(page, "smsRegister_codeEdie", sendCode(page, "smsRegister_codeEdie", "register", "13900000002"));
        type(page, "smsRegister_passEdit", "secret02");
        type(page, "smsRegister_passAgainEdit", "secret02");
        tap(page, "smsRegister_registerButton");
        assertEquals("13900000002", subAccountPageFor(game));
    }

    /** Back to the login page from the register page's agreement line. */
    private static void leave(Activity page, String form) {
        tap(page, form + "_agreement", "agreement_backLoginButton");
    }

    private static void fillPhoneForm(Activity page, String phone, String code) {
        type(page, "smsRegister_phoneEdit", phone);
        type(page, "smsRegister_codeEdie", code);
        type(page, "smsRegister_passEdit", "secret02");
        type(page, "smsRegister_passAgainEdit", "secret02");
    }

    @Test
    public void leavingTheRegisterPageWhileARequestRunsCrashesNothing() throws Exception {
        Activity sms = registerPage();
        type(sms, "smsRegister_phoneEdit", "13900000002");
        whileBusy(() -> tap(sms, "smsRegister_codeEdie", "sendSms"), () -> leave(sms, "smsRegister"));

        Activity refused = registerPage();
        fillPhoneForm(refused, "13800000001", "123456");
        whileBusy(() -> tap(refused, "smsRegister_registerButton"), () -> leave(refused, "smsRegister"));

        Activity saved = registerPage();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(game.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), new ByteArrayOutputStream());
        type(saved, "smsRegister_phoneEdit", "13900000003");
        fillPhoneForm(saved, "13900000003", sendCode(saved, "smsRegister_codeEdie", "register", "13900000003"));
        whileBusy(() -> tap(saved, "smsRegister_registerButton"), () -> leave(saved, "smsRegister"));

        UniversalSdkStub.init.put("register_status", 2);
        Activity account = registerPage();
        type(account, "accountRegister_accountEdit", "player01");
        type(account, "accountRegister_passEdit", "secret02");
        type(account, "accountRegister_passAgainEdit", "secret02");
        whileBusy(() -> tap(account, "accountRegister_registerButton"), () -> leave(account, "accountRegister"));
        assertEquals("2 2 1", UniversalSdkStub.sent("send_sms").size() + " " + UniversalSdkStub.sent("phone_register").size()
                + " " + UniversalSdkStub.sent("user_register").size());
    }

    @Test
    public void agreementLinksOpenTheServersTextAndGoBack() throws Exception {
        Activity page = registerPage();
        String[] titles = {"用户协议", "隐私协议"};
        for (int link = 0; link < 2; link++) {
            TextView text = (TextView) find(page, "smsRegister_agreement", "agreement_agree");
            ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[link].onClick(text);
            Waits.until(() -> true);
            assertEquals(titles[link], ((TextView) find(page, "agreement_detail_title")).getText().toString());
            TextView content = (TextView) find(page, "agreementFull_content");
            Waits.until(() -> content.length() > 0);
            assertEquals(titles[link] + "正文：请遵守游戏规则。", content.getText().toString().trim());
            tap(page, "agreementFull_backButton");
            assertNull(find(page, "agreementFull_content"));
        }
    }
}

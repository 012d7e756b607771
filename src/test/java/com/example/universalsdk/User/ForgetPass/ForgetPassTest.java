package com.example.universalsdk.User.ForgetPass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static testsupport.SdkLogin.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.universalsdk.UniversalActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.SdkAccountStub;
import stubserver.UniversalSdkStub;
import testsupport.Waits;

/** A forgotten password is reset with the bound phone's SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPassTest {
    private Activity game;

    @Before
    public void setUp() {
        Waits.forEarlierTests();
        UniversalSdkStub.reset();
        SdkAccountStub.register("player01", "secret01", "13800000001");
    }

    /** The forgotten-password page opened from the password tab of a started login, account player01 typed. */
    private ActivityController<UniversalActivity> forgetPassPage() throws Exception {
        game = initGame();
        startLogin();
        ActivityController<UniversalActivity> page = loginPageController(game);
        tap(page.get(), "baseLogin_switchPassLogin");
        tap(page.get(), "userLogin_forgetPassAndRegister", "forgetPassButton");
        type(page.get(), "retrievePassVerifyAccount_accountEdit", "player01");
        return page;
    }

    @Test
    public void accountThenBoundPhoneCodeThenNewPasswordWhichLogsIn() throws Exception {
        Activity page = forgetPassPage().get();
        type(page, "retrievePassVerifyAccount_accountEdit", "nobody01");
        tap(page, "retrievePassVerifyAccount_Button");
        Waits.until(() -> "账号不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        type(page, "retrievePassVerifyAccount_accountEdit", "player01");
        tap(page, "retrievePassVerifyAccount_Button");
        Waits.until(() -> find(page, "setPass_phoneEdit") != null);
        EditText phone = (EditText) find(page, "setPass_phoneEdit", "commonEdit_edit");
        assertEquals("13800000001", phone.getText().toString());
        assertFalse(phone.isEnabled());

        String code = sendCode(page, "setPass_codeEdit", "forget", "13800000001");
        type(page, "setPass_passEdit", "newpass01");
        type(page, "setPass_passAgainEdit", "newpass01");
        type(page, "setPass_codeEdit", "000000");
        tap(page, "setPass_confirmButton");
        notice("验证码错误");
        type(page, "setPass_codeEdit", code);
        tap(page, "setPass_confirmButton");
        notice("密码修改成功，请重新登录");

        passLogin(page, "player01", "secret01");
        notice("密码错误");
        passLogin(page, "player01", "newpass01");
        subAccounts(open(game));
    }

    @Test
    public void aRecreatedPageATwiceTappedConfirmOrLeavingWhileARequestRunsCrashesNothing() throws Exception {
        ActivityController<UniversalActivity> recreated = forgetPassPage();
        recreated.recreate();
        Waits.until(() -> true);
        assertEquals(1, ((ViewGroup) find(recreated.get(), "baseForgetPass_content")).getChildCount());

        Activity twice = forgetPassPage().get();
        View confirm = find(twice, "retrievePassVerifyAccount_Button");
        whileBusy(confirm::performClick, confirm::performClick);
        assertEquals(1, ((ViewGroup) find(twice, "baseForgetPass_content")).getChildCount());
        assertNotNull(find(twice, "setPass_phoneEdit"));

        Activity lookUp = forgetPassPage().get();
        whileBusy(() -> tap(lookUp, "retrievePassVerifyAccount_Button"), () -> tap(lookUp, "baseForgetPass_backButton"));

        Activity reset = forgetPassPage().get();
        tap(reset, "retrievePassVerifyAccount_Button");
        Waits.until(() -> find(reset, "setPass_phoneEdit") != null);
        type(reset, "setPass_codeEdit", sendCode(reset, "setPass_codeEdit", "forget", "13800000001"));
        type(reset, "setPass_passEdit", "newpass01");
        type(reset, "setPass_passAgainEdit", "newpass01");
        whileBusy(() -> tap(reset, "setPass_confirmButton"), () -> tap(reset, "baseForgetPass_backButton"));
        assertEquals(4, UniversalSdkStub.sent("forget_info").size());
        assertEquals(1, UniversalSdkStub.sent("forget_pass").size());
    }
}

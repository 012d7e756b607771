package com.example.universalsdk.SubAccountSystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.SdkLogin.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.SdkAccountStub;
import stubserver.UniversalSdkStub;
import testsupport.Waits;

/** After the main account's login: the sub-account page, adding and choosing one, the default sub-account. */
@RunWith(RobolectricTestRunner.class)
public class SubAccountTest {
    private Activity game;
    private String mainId;
    private AtomicReference<String[]> got;

    @Before
    public void setUp() throws Exception {
        Waits.forEarlierTests();
        UniversalSdkStub.reset();
        UniversalSdkStub.init.put("child_account_description", "小号之间数据互不相通");
        mainId = SdkAccountStub.register("player01", "secret01", "");
        game = initGame();
    }

    /** Logs the main account in and opens the page that follows. */
    private Activity mainLogin() {
        got = startLogin();
        passLogin(loginPage(game), "player01", "secret01");
        return open(game);
    }

    private static String text(ListView list, int row, String id) {
        return ((TextView) row(list, row).findViewById(id(list.getContext(), id))).getText().toString();
    }

    @Test
    public void pageListsTheServersSubAccountsAddsOneAndLogsTheChosenOneIn() {
        Activity page = mainLogin();
        assertEquals("player01", ((TextView) find(page, "baseSubAccount_accountLabel")).getText().toString());
        ListView list = subAccounts(page);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("主账号（不可充值）", text(list, 1, "singleSubAccount_mainText"));

        row(list, 0).findViewById(id(page, "addSubButton_button")).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(id(page, "addAccountDialog_confirmButton")).performClick();
        notice("请输入小号名称");
        ((TextView) add.findViewById(id(page, "addSUbAccountDialog_edit"))).setText("战士");
        add.findViewById(id(page, "addAccountDialog_confirmButton")).performClick();
        Waits.until(() -> list.getAdapter().getCount() == 3);
        assertEquals("战士", text(list, 2, "singleSubAccount_mainText"));
        assertEquals("小号：player01_1", text(list, 2, "singleSubAccount_subText"));

        row(list, 2).performClick();
        Waits.until(() -> got.get() != null);
        String token = CommonStatus.getInstance().getUserStatus().getUserToken();
        assertArrayEquals(new String[]{"player01_1", token, "10002"}, got.get());
        assertTrue(page.isFinishing());
    }

    @Test
    public void defaultSubAccountLogsInDirectlyNextTime() {
        ListView list = subAccounts(mainLogin());
        row(list, 0).findViewById(id(game, "addSubButton_button")).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(id(game, "addSUbAccountDialog_edit"))).setText("法师");
        ShadowDialog.getLatestDialog().findViewById(id(game, "addAccountDialog_confirmButton")).performClick();
        Waits.until(() -> list.getAdapter().getCount() == 3);
        row(list, 2).findViewById(id(game, "singleSubAccount_defaultButton")).performClick();

        got = startLogin();
        passLogin(loginPage(game), "player01", "secret01");
        Waits.until(() -> got.get() != null);
        assertEquals("player01_1", got.get()[0]);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void aDefaultSubAccountTheServerRefusesLeadsBackToThePage() {
        SaveInfoUtils.getInstance().setDefaultSubAccount(mainId, "99999");
        got = startLogin();
        passLogin(loginPage(game), "player01", "secret01");
        notice("登录已失效，请重新登录");
        assertEquals("player01", subAccountPageFor(game));
        assertNull(got.get());
    }

    @Test
    public void explanationAndDefaultLoginPagesOpenAndCloseAndChangeAccountGoesToLogin() {
        Activity page = mainLogin();
        tap(page, "baseSubAccount_subAccountExplainButton");
        assertEquals("小号之间数据互不相通", ((TextView) find(page, "subAccountExplainView_text")).getText().toString());
        tap(page, "subAccountExplainView_confirmButton");
        assertNull(find(page, "subAccountExplainView_text"));
        tap(page, "baseSubAccount_defaultLoginButton");
        tap(page, "defaultLoginView_confirmButton");
        assertNull(find(page, "defaultLoginView_confirmButton"));

        tap(page, "baseSubAccount_changeAccountButton");
        assertTrue(page.isFinishing());
        passLogin(open(game), "player01", "secret01");
        subAccounts(open(game));
    }
}

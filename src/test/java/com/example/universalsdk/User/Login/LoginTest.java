package com.example.universalsdk.User.Login;

import static org.junit.Assert.assertEquals;
import static testsupport.SdkLogin.*;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.SdkAccountStub;
import stubserver.UniversalSdkStub;
import testsupport.SdkLogin;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Activity game;
    private String userId;

    @Before
    public void setUp() throws Exception {
        UniversalSdkStub.reset();
        userId = SdkAccountStub.register("player01", "secret01", "");
        game = initGame();
    }

    @Test
    public void passwordLogin() {
        String[] got = SdkLogin.login(game, "player01", "secret01");
        assertEquals("player01_1", got[0]);
    }
}

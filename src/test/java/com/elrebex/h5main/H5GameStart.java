package com.elrebex.h5main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import com.example.universalsdk.Common.CommonStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import stubserver.StubServer;
import testsupport.SdkLogin;
import testsupport.Waits;

/**
 * The start, not a test (README: mvn -B test -Dtest=H5GameStart): launches the manifest's launcher activity
 * under Robolectric with the stand-in servers up, plays the H5 page's part (the android bridge's init, then
 * login) and prints what the activity sends back to the page and which SDK screen opened.
 */
@RunWith(RobolectricTestRunner.class)
public class H5GameStart {
    @Test
    public void start() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e7a1c9d0b2f4a68");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity game = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("launched " + launcher.getComponent().getClassName());
        WebView web = game.findViewById(R.id.forum_context);
        System.out.println("page loaded " + shadowOf(web).getLastLoadedUrl());

        Object android = shadowOf(web).getJavascriptInterface("android");
        call(android, "init");
        Waits.until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:setInitInfo("));
        System.out.println("sent to the page: " + shadowOf(web).getLastLoadedUrl());

        call(android, "login");
        Intent screen = SdkLogin.next(game); // not BaiDu's permission request
        System.out.println("SDK screen opened: " + screen.getComponent().getShortClassName() + " (" + CommonStatus.getInstance().getSdkResources().getPage() + ")");
    }

    /** The page calls android.{method}("{}"). */
    private static void call(Object android, String method) throws Exception {
        System.out.println("page calls android." + method + "(\"{}\")");
        Method bridge = android.getClass().getMethod(method, String.class);
        bridge.invoke(android, "{}");
    }
}

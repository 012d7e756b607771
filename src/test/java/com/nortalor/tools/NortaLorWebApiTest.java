package com.nortalor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.nortalor.NortaLorImp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.NortaLorStub;
import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class NortaLorWebApiTest {
    private Activity activity;

    @Before
    public void setUp() {
        StubServer.start();
        synchronized (NortaLorStub.uploads) {
            NortaLorStub.uploads.clear();
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private JSONObject event(String name) throws Exception {
        return new JSONObject()
                .put("type", NortaLorDefine.Type)
                .put("version", NortaLorDefine.Version)
                .put("report_type", NortaLorDefine.Hy_ReportType_Event)
                .put("event", name)
                .put("bundle_id", HyAppApis.getBundleId(activity))
                .put("app_version", HyAppApis.getAppVersionName(activity));
    }

    @Test
    public void eventsReachTheReportServerWithTheManifestAppAndMatchingCrc() throws Exception {
        NortaLorImp.instance().debugMode = NortaLorDefine.Hy_Mode_Debug;
        List<String> results = new ArrayList<>();
        NortaLorWebApi.instance().doPostAction(activity, event(NortaLorDefine.Hy_Event_AppStart), results::add);
        NortaLorWebApi.instance().doPostAction(activity, event(NortaLorDefine.Hy_Event_UserLogin), results::add);
        Waits.until(() -> results.size() == 2);

        assertEquals(0, new JSONObject(results.get(0)).getInt("code"));
        assertEquals(0, new JSONObject(results.get(1)).getInt("code"));
        assertEquals(2, NortaLorStub.uploads.size());
        NortaLorStub.Upload first = NortaLorStub.uploads.get(0);
        assertEquals("nl_app_1001", first.appId);
        assertEquals(NortaLorDefine.Hy_Mode_Debug, first.mode);
        JSONObject sent = first.events.getJSONObject(0);
        assertEquals("app_start", sent.getString("event"));
        assertEquals("com.elrebex.h5main", sent.getString("bundle_id"));
        assertEquals("sdk_login", NortaLorStub.uploads.get(1).events.getJSONObject(0).getString("event"));
        NortaLorImp.instance().debugMode = NortaLorDefine.Hy_Mode_Release;
    }

    @Test
    public void aRefusedUploadGivesNullResult() throws Exception {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("NortaLor_AppID", "nl_app_unknown");
        List<String> results = new ArrayList<>();
        NortaLorWebApi.instance().doPostAction(activity, event(NortaLorDefine.Hy_Event_AppStart), results::add);
        Waits.until(() -> results.size() == 1);

        assertNull(results.get(0));
        assertTrue(NortaLorStub.uploads.isEmpty());
    }

    @Test
    public void appInfoComesFromTheManifestAndPackage() {
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.firstInstallTime = 1700000000000L;

        assertEquals("nl_app_1001", HyAppApis.getAppId(activity));
        assertEquals("nl_key_5f2c9e", HyAppApis.getAppKey(activity));
        assertEquals("1.0", HyAppApis.getAppVersionName(activity));
        assertEquals("1", HyAppApis.getAppVersionCode(activity));
        assertEquals("com.elrebex.h5main", HyAppApis.getBundleId(activity));
        assertEquals(NortaLorUtils.getTimeFormate(1700000000000L, "yyyy-MM-dd HH:mm:ss"), HyAppApis.getAppInstallTime(activity));
        assertTrue(HyAppApis.getAppInstallTime(activity).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }
}

/*
 * Runs the SDK start-up sequence: it records the host context and screen sizes, loads the request
 * URLs from an asset file, and fills the shared request parameters with a device id. It then does
 * the rest on the SDK's single-thread executor. That part reads the game and promotion properties
 * and optionally the attribution channel, then sends the init request. On success it stores the
 * result, sets up the float window and WeChat, reads a share id from the clipboard, and either
 * reports success or opens the update page. Work that touches the UI is posted back with
 * runOnUiThread, so the context passed in must be an Activity.
 */
package com.example.universalsdk.init.Controller;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.WindowManager;

import com.bytedance.hume.readapk.HumeSDK;
import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.SDKResources;
import com.example.universalsdk.Float.FloatViewManager;
import com.example.universalsdk.Float.FloatWindowUtils;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.LoadUrlBitMap;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.Utils.UserInfoManager.UserInfoManager;
import com.example.universalsdk.Utils.cpInfo.FileUtil;
import com.example.universalsdk.WeiXin.Controller.WeiXinController;
import com.example.universalsdk.init.Mapper.InitMapper;
import com.example.universalsdk.init.Utils.DeviceInfo;
import com.google.gson.Gson;
import com.kwai.monitor.payload.TurboHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InitController {

/*
* 初始化
* */
public void startUniversalSDKInit(final Context context, final CommonCallback successCallback, final CommonCallback failCallback) {

    // The context is stored first because later steps, such as the version lookups, the float
    // window and the update intent, read it back from SDKResources rather than using the
    // parameter.
    CommonStatus.getInstance().getSdkResources().setUniversalContext(context);
    setScreenInfo(context);
    // This must run before any request, because it installs the URL map that the init and active
    // calls look up by the keys "init" and "active".
    readUrl(context);

    HashMap<String, String> initMap = BuildParameters.getInstance().getLocalMap();
    String deviceId = getDeviceId(context);
    // The device id goes into the same map returned by getLocalMap that getMchProperties and
    // getHumeInfo write to later on the executor.
    initMap.put("device", deviceId);

    CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
        @Override
        public void run() {
            // Order matters here: getHumeInfo runs afterwards and may replace the promote_id that
            // getMchProperties put in the map.
            getMchProperties();
            String isHumeId = getIsHumeId(context);
            // Only the exact text "true" enables the channel lookup; a missing asset or a missing
            // tag gives null and takes the else branch.
            if (isHumeId != null && isHumeId.equals("true")) {
                Log.v("yzh", "open hume id");
                getHumeInfo(context);
            } else {
                Log.v("yzh", "close hume id");
            }
            UserInfoManager.getInstance().init(context);
            final InitMapper initRequest = getInitRequest();
            // Any status other than 1 is passed to failCallback with the server's return_msg, and
            // every later step is skipped: the float window, WeChat, the clipboard and the update
            // check.
            if (initRequest.getStatus() != 1) {
                failCallback.callback(initRequest.getReturn_msg(), "");
            } else {
                CommonStatus.getInstance().getSdkResources().setInitMapper(initRequest);
                // The mapper is already stored in SDKResources, so the logo bitmap set on the same
                // object is visible through it once this download returns.
                initRequest.setHttpBitmap(new LoadUrlBitMap().getHttpBitmap(initRequest.getLogo()));
                FloatViewManager.floatPercent = initRequest.getIcon_place();
                // The float window is created only while SDKResources holds no float view, so a
                // repeated init does not create it again.
                if (CommonStatus.getInstance().getSdkResources().getFloatView() == null) {
                    FloatWindowUtils.getInstance().initFloatWindow(CommonStatus.getInstance().getSdkResources().getUniversalContext());
                }
                // Only 0 and 1 change isShowCorner; any other value leaves the previous setting as
                // it is.
                if(initRequest.getActivity_swith() == 0){
                    WeiXinController.isShowCorner = false;
                } else if(initRequest.getActivity_swith() == 1){
                    WeiXinController.isShowCorner = true;
                }
                if (!initRequest.getAppid().isEmpty()) {
                    WeiXinController.weiXinAppId = initRequest.getAppid();
                    new WeiXinController().initWeiXin(context);
                }
                getClipboardContentForShare(context);
                // The active request is sent only while SaveInfoUtils does not report the install
                // as active, and its returned BaseMapper is ignored here.
                if (!SaveInfoUtils.getInstance().isActive()) {
                    sendActiveRequest();
                }
                // A version_code of 0 means no update, so success is reported at once. Otherwise
                // successCallback is handed to UniversalActivity as cancelUpdateCallback, and the
                // update page gets the chance to call it.
                if (initRequest.getVersion_code() == 0) {
                    successCallback.callback("", "");
                } else {
                    UniversalActivity.cancelUpdateCallback = successCallback;
                    CommonStatus.getInstance().getSdkResources().setPage(SDKResources.EnumPage.UpdatePage);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(CommonStatus.getInstance().getSdkResources().getUniversalContext(), UniversalActivity.class);
                            intent.putExtra("url", initRequest.getVersion_url());
                            intent.putExtra("content", initRequest.getVersion_content());
                            intent.putExtra("title", initRequest.getVersion_title());
                            // A value of 1 marks the update as forced; any other non-zero code is
                            // sent as optional ("0").
                            if (initRequest.getVersion_code() == 1) {
                                intent.putExtra("isForce", "1");
                            } else {
                                intent.putExtra("isForce", "0");
                            }
                            CommonStatus.getInstance()
                                    .getSdkResources().getUniversalContext().startActivity(intent);
                        }
                    });
                }
            }
        }
    });

}

    //激活
    private BaseMapper sendActiveRequest() {
        // Posts the device details to the "active" URL. If building the parameters or the request
        // throws, result stays an empty JSON object, and Gson turns that into a BaseMapper with no
        // fields set.
        final DeviceInfo deviceInfo = new DeviceInfo();
        JSONObject result = new JSONObject();
        try {
            result = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("active"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
                {
                    // version_game is the host app's integer versionCode, read from the stored
                    // context.
                    put("version_game", String.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalContext().getPackageManager().getPackageInfo(CommonStatus.getInstance().getSdkResources().getUniversalContext().getPackageName(), 0).versionCode));
                    put("uuid", deviceInfo.getUUID());
                    put("device_user_name", deviceInfo.getDeviseUserName());
                    put("version", deviceInfo.getSystemVersion());
                }
            }));
        } catch (Exception e) {
            Log.v("yzh", String.valueOf(e.getMessage()));
        }
        return new Gson().fromJson(result.toString(), BaseMapper.class);
    }

    private void getHumeInfo(Context context) {
        // Both channel readers are asked in turn. A non-empty value from TurboHelper is saved
        // after, and so replaces, one from HumeSDK.
        String channelId = HumeSDK.getChannel(context);
        Log.v("wanNeng", "getHumeChannelID:" + channelId);
        if (!TextUtils.isEmpty(channelId)) {
            SaveInfoUtils.getInstance().setHumeChannelId(channelId);
        }
        channelId = TurboHelper.getChannel(context);
        if (!TextUtils.isEmpty(channelId)) {
            SaveInfoUtils.getInstance().setHumeChannelId(channelId);
        }
        // The saved value is read back, so an id saved on an earlier launch is still used when
        // both readers return empty this time.
        String localId = SaveInfoUtils.getInstance().getHumeChannelId();
        Log.v("wanNeng", "localHumeChannelID:" + localId);
        if (!TextUtils.isEmpty(localId)) {
            // This replaces any promote_id that getMchProperties copied from the FileUtil values.
            BuildParameters.getInstance().getLocalMap().put("promote_id", localId);
        }
    }

    private void getMchProperties() {

        // Only non-empty FileUtil values are copied, so an empty value leaves any entry already in
        // the map unchanged.
        HashMap<String, String> initMap = BuildParameters.getInstance().getLocalMap();
        FileUtil fileUtil = new FileUtil();
        String game_appid = fileUtil.getGameAppid();
        String game_id = fileUtil.getGameId();
        String game_name = fileUtil.getGameName();
        String promote_account = fileUtil.getPromoteAccount();
        String promote_id = fileUtil.getPromoteId();
        if(!TextUtils.isEmpty(game_appid)){
            initMap.put("game_appid",game_appid);
        }
        if(!TextUtils.isEmpty(game_id)){
            initMap.put("game_id",game_id);
        }
        if(!TextUtils.isEmpty(game_name)){
            initMap.put("game_name",game_name);
        }
        if(!TextUtils.isEmpty(promote_account)){
            initMap.put("promote_account",promote_account);
        }
        if(!TextUtils.isEmpty(promote_id)){
            initMap.put("promote_id",promote_id);
        }

    }

    //获取键盘粘贴板内容
    private void getClipboardContentForShare(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cm != null) {
                        ClipData data = cm.getPrimaryClip();
                        if (data != null) {
                            ClipData.Item item = data.getItemAt(0);
                            if (item != null) {
                                String info = item.getText().toString();
                                if (info != null) {
                                    Log.v("yzh", "粘贴板信息:" + info);
                                    // Parsing into a raw HashMap makes Gson turn JSON numbers into
                                    // Double. For example, {"user_id":42} stores "42.0", while
                                    // {"user_id":"42"} stores "42".
                                    HashMap<String, String> shareInfoMap = new Gson().fromJson(info, HashMap.class);
                                    if (shareInfoMap.containsKey("user_id")) {
                                        CommonStatus.getInstance().getUserStatus().setShareUserId(shareInfoMap.get("user_id").toString());
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Sizes are worked out in dp and converted back with dpToPx. For example, 1080x2340 px at
     * density 3 gives 360x780 dp, which is portrait. There height/2 = 390 > 360, so the float size
     * is 360*0.85 = 306 dp, the width is 360*0.846 = 304.56 dp and the height is 304.56*0.97 ≈
     * 295.4 dp.
     */
    private void setScreenInfo(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        assert windowManager != null;
        windowManager.getDefaultDisplay().getMetrics(display);
        int px_width = display.widthPixels;
        int px_height = display.heightPixels;
        float density = display.density;
        int width = (int) (px_width / density);
        int height = (int) (px_height / density);
        if (height > width) {
            CommonStatus.getInstance().getSdkResources().setVertical(true);
            // height / 2 is integer division, so an odd dp height rounds down, for example 781 / 2
            // = 390.
            if (height / 2 > width) {
                CommonStatus.getInstance().getSdkResources().setUniversalFloat(CommonStatus.getInstance().getSdkResources().dpToPx(width * 0.85));
            } else {
                CommonStatus.getInstance().getSdkResources().setUniversalFloat(CommonStatus.getInstance().getSdkResources().dpToPx((height / 2) * 0.85));
            }
            CommonStatus.getInstance().getSdkResources().setUniversalWidth(CommonStatus.getInstance().getSdkResources().dpToPx(width * 0.846));
            CommonStatus.getInstance().getSdkResources().setUniversalHeight(CommonStatus.getInstance().getSdkResources().dpToPx((width * 0.846) * 0.97));
        } else {
            // In landscape the roles swap. For example, 780x360 dp gives a float size of 360*0.85
            // = 306 dp, a height of 360*0.82 = 295.2 dp and a width of 295.2*1.035 ≈ 305.5 dp.
            if (width / 2 > height) {
                CommonStatus.getInstance().getSdkResources().setUniversalFloat(CommonStatus.getInstance().getSdkResources().dpToPx(height * 0.85));
            } else {
                CommonStatus.getInstance().getSdkResources().setUniversalFloat(CommonStatus.getInstance().getSdkResources().dpToPx((width / 2) * 0.85));
            }
            CommonStatus.getInstance().getSdkResources().setUniversalHeight(CommonStatus.getInstance().getSdkResources().dpToPx(height * 0.82));
            CommonStatus.getInstance().getSdkResources().setUniversalWidth(CommonStatus.getInstance().getSdkResources().dpToPx((height * 0.82) * 1.035));
        }
    }

    /**
     * Lines of the asset are joined with no separators, which is enough for JSON.
     */
    private void readUrl(Context context) {
        StringBuilder content = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open("universalSDKURL.json")))) {
            String line;
            while ((line = bf.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.v("yzh", e.getMessage());
        }
        // If the asset is missing or not valid JSON, the map is empty, so isDebug is null and the
        // debug branch below is taken.
        HashMap<String, String> urlMap = getMap(content.toString());
        // Only the exact string "false" selects the production hosts. Those hosts are built from
        // the game status app_id as it is when init runs.
        if ("false".equals(urlMap.get("isDebug"))) {
            urlMap.put("domain", "https://sdk" + CommonStatus.getInstance().getGameStatus().app_id + ".sdk-main.example/sdk.php/");
            urlMap.put("subDomain", "https://sdk" + CommonStatus.getInstance().getGameStatus().app_id + ".sdk-sub.example/sdk.php/");
        } else {
            CommonStatus.getInstance().setDebugMode(true);
            urlMap.put("domain", "http://sdk-debug.example/sdk.php/");
            urlMap.put("subDomain", "http://sdk-debug.example/sdk.php/");
        }
        SendHttp.getInstance().setUrlMap(urlMap);
    }

    /**
     * Each top-level value is turned into a string with String.valueOf, so numbers and booleans
     * become their text and nested objects become JSON text. A parse failure returns an empty map.
     */
    private HashMap<String, String> getMap(String jsonString) {

        JSONObject jsonObject;
        HashMap<String, String> valueMap = new HashMap<>();
        try {
            jsonObject = new JSONObject(jsonString);
            Iterator keyIter = jsonObject.keys();
            String key;
            Object value;
            while (keyIter.hasNext()) {
                key = (String) keyIter.next();
                value = jsonObject.get(key);
                valueMap.put(key, String.valueOf(value));
            }
        } catch (Exception e) {

        }
        return valueMap;
    }

    /**
     * The id is worked out once and then reused from SaveInfoUtils. Without the READ_PHONE_STATE
     * permission it is the ANDROID_ID setting. With the permission, the telephony device id is
     * tried first, and ANDROID_ID is used if that throws or returns null.
     */
    private static String getDeviceId(Context context) {
        String deviceId = SaveInfoUtils.getInstance().getDeviceId();
        if (deviceId == null) {

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                SaveInfoUtils.getInstance().setDeviceId(deviceId);
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Activity.TELEPHONY_SERVICE);
                try {
                    deviceId = tm.getDeviceId();
                } catch (Exception e) {
                }
                if (deviceId == null) {
                    deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                SaveInfoUtils.getInstance().setDeviceId(deviceId);
            }

        }
        return deviceId;
    }

    /**
     * Sends the host app's versionCode to the "init" URL. Any exception is swallowed and leaves an
     * empty JSON object, so the caller gets a mapper with no fields set and must check its status.
     */
    private InitMapper getInitRequest() {
        JSONObject result = new JSONObject();
        try {
            result = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("init"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
                {
                    put("version", String.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalContext().getPackageManager().getPackageInfo(CommonStatus.getInstance().getSdkResources().getUniversalContext().getPackageName(), 0).versionCode));
                }
            }));
        } catch (Exception e) {

        }

        return new Gson().fromJson(result.toString(), InitMapper.class);

    }

    /**
     * Returns the text of the Channel_WanNengHume element from the channel_config.xml asset. If
     * that tag appears more than once, the last one wins, because the loop keeps scanning.
     */
    public String getIsHumeId(Context context) {
        String isHume = null;
        try (InputStream inputStream = context.getAssets().open("channel_config.xml")) {
            //创建XmlPullParser解析器
            XmlPullParser parser = Xml.newPullParser();
            //初始化XmlPullParser
            parser.setInput(inputStream, "UTF-8");
            //判断文件是否结束
            int event = parser.getEventType();
            //判断调整到xml文档的末尾标签
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    //遇到开始标签
                    case XmlPullParser.START_TAG:
                        //xml 标签为 <Channel_WanNengHume>
                        if (parser.getName().equals("Channel_WanNengHume")) {
                            // nextText moves the parser onto the element's end tag, so the
                            // following parser.next carries on after this element.
                            isHume = parser.nextText();
                        }
                        break;
                }
                event = parser.next();
            }

        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
            // A missing asset or malformed XML gives null, which the caller treats the same as
            // "not true".
            isHume = null;
        }
        return isHume;
    }


}

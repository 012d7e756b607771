package com.example.universalsdk.UserCenter.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * 用户中心网页选图的结果交回 WebView（请求码 15）
 */
public class UserCenterWebViewUtils {
    public static ValueCallback<Uri> mUploadCallbackBelow;
    public static ValueCallback<Uri[]> mUploadCallbackAboveL;

    public void handleWebViewImage(int resultCode, Intent data) {
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(uri == null ? null : new Uri[]{uri});
            mUploadCallbackAboveL = null;
        } else if (mUploadCallbackBelow != null) {
            mUploadCallbackBelow.onReceiveValue(uri);
            mUploadCallbackBelow = null;
        }
    }
}

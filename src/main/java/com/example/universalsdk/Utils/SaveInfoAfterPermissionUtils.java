package com.example.universalsdk.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;

/**
 * 存储权限授予后，补存之前未能保存的账号密码截图
 */
public class SaveInfoAfterPermissionUtils {
    private static SaveInfoAfterPermissionUtils instance;
    private Activity activity;
    private Bitmap bitmap;

    public static SaveInfoAfterPermissionUtils getInstance() {
        if (instance == null) {
            instance = new SaveInfoAfterPermissionUtils();
        }
        return instance;
    }

    void setPending(Activity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    public void startAfterPermission() {
        if (bitmap != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            new SaveBitMap().saveToGallery(activity, bitmap);
            bitmap = null;
            activity = null;
        }
    }
}

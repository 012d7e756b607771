package com.example.universalsdk.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

public class SaveBitMap {
    /**
     * 把账号密码卡片存入相册；没有存储权限时先申请（只申请一次），授权后由 SaveInfoAfterPermissionUtils 补存
     */
    public boolean SaveBitmapFromView(View view, Activity activity) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                SaveInfoAfterPermissionUtils.getInstance().setPending(activity, bitmap);
                if (SaveInfoUtils.getInstance().isFirstPermission()) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CommonStatus.getInstance().getStorePermission());
                }
                return false;
            }
            return saveToGallery(activity, bitmap);
        } catch (Exception e) {
            return false;
        }
    }

    boolean saveToGallery(Activity activity, Bitmap bitmap) {
        return MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "account_" + System.currentTimeMillis(), "") != null;
    }
}

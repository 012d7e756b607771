package com.example.universalsdk.Float;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.WeiXin.Controller.WeiXinController;

/**
 * 在游戏界面上显示/移除悬浮窗
 */
public class FloatViewManager {
    //悬浮窗初始高度，占屏幕高度的百分比
    public static int floatPercent = 0;

    public static void addFloatView() {
        FloatWindowLayout floatView = CommonStatus.getInstance().getSdkResources().getFloatView();
        if (floatView == null || floatView.getParent() != null) {
            return;
        }
        Activity activity = (Activity) CommonStatus.getInstance().getSdkResources().getUniversalContext();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.y = activity.getResources().getDisplayMetrics().heightPixels * floatPercent / 100;
        floatView.showCorner(WeiXinController.isShowCorner && SaveInfoUtils.getInstance().isTodayShowCorner());
        activity.getWindowManager().addView(floatView, params);
    }

    public static void removeFloatView() {
        final FloatWindowLayout floatView = CommonStatus.getInstance().getSdkResources().getFloatView();
        if (floatView == null) {
            return;
        }
        final Activity activity = (Activity) CommonStatus.getInstance().getSdkResources().getUniversalContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatView.getParent() != null) {
                    activity.getWindowManager().removeView(floatView);
                }
            }
        });
    }
}

package com.example.universalsdk.Float;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.example.universalsdk.Common.CommonStatus;

/**
 * 游戏界面回到前台时显示悬浮窗（已登录时），离开时移除
 */
public class FloatWindowLifecycle implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == CommonStatus.getInstance().getSdkResources().getUniversalContext() && CommonStatus.getInstance().getUserStatus().getHasLogin()) {
            FloatViewManager.addFloatView();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == CommonStatus.getInstance().getSdkResources().getUniversalContext()) {
            FloatViewManager.removeFloatView();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

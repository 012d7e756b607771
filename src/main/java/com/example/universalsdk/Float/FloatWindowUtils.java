package com.example.universalsdk.Float;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.SDKResources;
import com.example.universalsdk.Float.View.FloatImage;
import com.example.universalsdk.UserCenter.UserCenterDialog;

/**
 * 创建悬浮窗（在主线程），点击打开用户中心
 */
public class FloatWindowUtils {
    private static FloatWindowUtils instance;

    public static FloatWindowUtils getInstance() {
        if (instance == null) {
            instance = new FloatWindowUtils();
        }
        return instance;
    }

    public void initFloatWindow(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKResources sdkResources = CommonStatus.getInstance().getSdkResources();
                int size = sdkResources.dpToPx(48.0);
                FloatImage floatImage = new FloatImage(context);
                FloatWindowLayout floatView = new FloatWindowLayout(context);
                floatView.addView(floatImage, new FrameLayout.LayoutParams(size, size));
                TextView word = new TextView(context);
                word.setText("用户中心");
                word.setTextColor(Color.WHITE);
                word.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                floatView.addView(word, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                floatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserCenterDialog.context = context;
                        new UserCenterDialog().showBaseUserCenterUrl();
                    }
                });
                sdkResources.setFloatImage(floatImage);
                sdkResources.setFloatView(floatView);
            }
        });
    }
}

package com.example.universalsdk.Float;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 悬浮窗根布局：悬浮图标与活动角标，点击打开用户中心
 */
public class FloatWindowLayout extends FrameLayout {
    private View corner;

    public FloatWindowLayout(Context context) {
        super(context);
    }

    //活动角标（小红点）
    void showCorner(boolean show) {
        if (corner == null) {
            corner = new View(getContext());
            corner.setBackgroundColor(Color.RED);
            int size = getResources().getDisplayMetrics().widthPixels / 80 + 4;
            addView(corner, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        }
        corner.setVisibility(show ? VISIBLE : GONE);
    }
}

package com.example.universalsdk.Float;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 悬浮窗根布局：可拖动，松手后贴边，点击打开用户中心
 */
public class FloatWindowLayout extends FrameLayout {
    private float downX, downY;
    private int startX, startY;
    private boolean moved;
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

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                moved |= Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (moved) {
                    params.x = startX + (int) dx;
                    params.y = startY + (int) dy;
                    getWindowManager().updateViewLayout(this, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    params.x = params.x + getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - getWidth();
                    getWindowManager().updateViewLayout(this, params);
                } else {
                    performClick();
                }
                break;
        }
        return true;
    }

    private WindowManager getWindowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }
}

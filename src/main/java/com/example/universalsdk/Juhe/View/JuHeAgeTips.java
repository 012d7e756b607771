package com.example.universalsdk.Juhe.View;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.universalsdk.CommonUI.CommonDialog;

/**
 * 适龄提示图标：不拦截其他区域点击的小窗，位置为屏幕宽高的比例 (pos_x, pos_y)
 */
public class JuHeAgeTips extends CommonDialog {
    public JuHeAgeTips(Context activity, View content, double posX, double posY) {
        super(activity, content, false, false);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = (int) (posX * dm.widthPixels);
        params.y = (int) (posY * dm.heightPixels);
        window.setAttributes(params);
    }
}

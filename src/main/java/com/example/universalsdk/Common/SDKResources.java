/*
 * Holds shared UI state: the context used to start screens, the init mapper, float views, the page
 * the SDK activity should show, size values and the first-open flag. It also converts dp to pixels
 * and scales text sizes by the stored height and the screen density. Both conversions read
 * universalContext, so setUniversalContext must be called before either of them.
 */
package com.example.universalsdk.Common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.example.universalsdk.Float.FloatWindowLayout;
import com.example.universalsdk.Float.View.FloatImage;
import com.example.universalsdk.Juhe.View.JuHeAgeTips;
import com.example.universalsdk.init.Mapper.InitMapper;

import java.math.BigDecimal;

public class SDKResources {
    /**
     * Screens a caller selects through setPage before launching the SDK activity.
     */
    public enum EnumPage {
        UpdatePage, LoginPage, RegisterPage, UserCenterPage, VerifyIdPage, PayPage, AutoLoginPage, SubAccountSystem
    }

    private Context universalContext;
    private InitMapper initMapper;
    private JuHeAgeTips tips;
    private FloatImage floatImage;
    private FloatWindowLayout floatView;

    private boolean isVertical = false;

    /**
     * Size values default to 300 until a setter replaces them; getTextSize reads universalHeight.
     */
    public int universalHeight = 300;
    public int universalWidth = 300;
    public int universalFloat = 300;
    /**
     * Defaults to the manual login screen until a flow selects another page.
     */
    private EnumPage page = EnumPage.LoginPage;

    /**
     * Boxed flag set from the first-open check during login; it defaults to false.
     */
    private Boolean isFirstApp = false;

    public int dpToPx(Double dp) {

        // Density comes from the context's resources, so a null context or a null dp throws
        // NullPointerException.
        Float f = universalContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before intValue() truncates rounds positive values to the nearest integer.
        // For example, dp 10 at density 2.75 gives 27.5 + 0.5 = 28.0, which returns 28.
        BigDecimal b = new BigDecimal(String.valueOf(dp * f + 0.5));
        return b.intValue();
    }

    /**
     * Divides v1 by v2 with BigDecimal, rounding half up to the given number of decimal places. A
     * negative scale throws IllegalArgumentException, and v2 of 0 makes divide throw
     * ArithmeticException.
     */
    private static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Double.toString is used so that each operand keeps its short decimal form rather than
        // its full binary expansion.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public Boolean getFirstApp() {
        return isFirstApp;
    }

    public void setFirstApp(Boolean firstApp) {
        isFirstApp = firstApp;
    }

    public int getUniversalFloat() {
        return universalFloat;
    }

    public void setUniversalFloat(int universalFloat) {
        this.universalFloat = universalFloat;
    }

    public int getTextSize(int textSize) {
        WindowManager wm = (WindowManager) universalContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // This density comes from the default display's metrics, not from the context resources
        // that dpToPx uses.
        wm.getDefaultDisplay().getMetrics(dm);

        float density = dm.density;     // 屏幕密度比例因子
        // Example: textSize 20, universalHeight 300 and density 2.0. div(300, 615, 2) gives 0.49
        // and div(2.45, 2.0, 2) gives 1.23. Then 20 × 0.49 × 0.8 × 1.23 ≈ 9.64, which the int cast
        // truncates to 9.
        return (int) (textSize * div(universalHeight, 615, 2) * 0.8 * div(2.45, density, 2));
    }

    public Context getUniversalContext() {
        return universalContext;
    }

    public void setUniversalContext(Context universalContext) {
        this.universalContext = universalContext;
    }

    public InitMapper getInitMapper() {
        return initMapper;
    }

    public void setInitMapper(InitMapper initMapper) {
        this.initMapper = initMapper;
    }

    public JuHeAgeTips getTips() {
        return tips;
    }

    public void setTips(JuHeAgeTips tips) {
        this.tips = tips;
    }

    public FloatImage getFloatImage() {
        return floatImage;
    }

    public void setFloatImage(FloatImage floatImage) {
        this.floatImage = floatImage;
    }

    public FloatWindowLayout getFloatView() {
        return floatView;
    }

    public void setFloatView(FloatWindowLayout floatView) {
        this.floatView = floatView;
    }

    public int getUniversalHeight() {
        return universalHeight;
    }

    public void setUniversalHeight(int universalHeight) {
        this.universalHeight = universalHeight;
    }

    public int getUniversalWidth() {
        return universalWidth;
    }

    public void setUniversalWidth(int universalWidth) {
        this.universalWidth = universalWidth;
    }

    public EnumPage getPage() {
        return page;
    }

    public void setPage(EnumPage page) {
        this.page = page;
    }

    public boolean isVertical() {
        return isVertical;
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }
}
